/*
 * Reports a failed gift with "Sender profile not found" through onResult. invoke clones the block
 * via create and runs invokeSuspend immediately, so each invoke sends exactly one callback.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_2(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Any label other than 0 means resume came before invoke, and the block refuses to run.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        onResult(false, "Sender profile not found")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The fresh instance starts at label 0 and is bound to the new completion.
        return BullionViewModelSendMeroGoldGift1_2(onResult, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_2).invokeSuspend(
            Result.success(Unit)
        )
    }
}
