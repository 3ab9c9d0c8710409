/*
 * Reports a failed gift for lack of balance, placing the metal string into the message sent to
 * onResult. invoke clones the block through create and runs invokeSuspend immediately.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_8(
    private val onResult: (Boolean, String) -> Unit,
    private val metal: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // metal is inserted verbatim, so "silver" yields "Insufficient silver balance." with
        // false.
        onResult(false, "Insufficient $metal balance.")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // metal is carried over, so the copy reports the same metal.
        return BullionViewModelSendMeroGoldGift1_8(onResult, metal, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_8).invokeSuspend(
            Result.success(Unit)
        )
    }
}
