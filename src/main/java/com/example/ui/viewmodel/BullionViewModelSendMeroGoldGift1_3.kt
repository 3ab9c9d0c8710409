/*
 * Reports a failed gift because the sender lacks KYC approval, sending false and a fixed message
 * to onResult. invoke creates a copy through create and runs invokeSuspend at once.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_3(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failure passed in is rethrown, so the callback is skipped in that case.
        result.getOrThrow()
        onResult(false, "Sender must be KYC Approved to gift assets")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BullionViewModelSendMeroGoldGift1_3(onResult, completion as Continuation<Any?>)
    }

    /**
     * Starting with Result.success(Unit) means the body runs to its end and returns Unit in this
     * call.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_3).invokeSuspend(
            Result.success(Unit)
        )
    }
}
