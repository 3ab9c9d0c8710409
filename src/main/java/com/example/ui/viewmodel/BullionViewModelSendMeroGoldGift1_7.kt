/*
 * Reports a failed gift when the recipient is not both active and KYC approved, sending false and
 * a fixed message to onResult. invoke creates a copy with create and runs invokeSuspend at once.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_7(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failure passed in is rethrown, so no message is sent in that case.
        result.getOrThrow()
        onResult(false, "Recipient must be active and KYC approved to receive gifts")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BullionViewModelSendMeroGoldGift1_7(onResult, completion as Continuation<Any?>)
    }

    /**
     * The success Result makes the body run within this call, and Unit is returned.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_7).invokeSuspend(
            Result.success(Unit)
        )
    }
}
