/*
 * Reports a failed gift when the recipient has no active MeroGold account, sending false and a
 * fixed message to onResult. invoke clones the block via create and runs invokeSuspend straight
 * away.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_6(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Resuming at any label but 0 throws, since the body never suspends and has only one
        // state.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        onResult(false, "Recipient does not have an active MeroGold account")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The copy shares onResult and starts fresh at label 0.
        return BullionViewModelSendMeroGoldGift1_6(onResult, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_6).invokeSuspend(
            Result.success(Unit)
        )
    }
}
