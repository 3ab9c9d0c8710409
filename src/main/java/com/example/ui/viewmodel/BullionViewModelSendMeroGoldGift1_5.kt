/*
 * Reports a failed gift whose amount is not above zero, sending false and a fixed message to
 * onResult. invoke creates a copy through create and runs invokeSuspend at once, without
 * suspending.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_5(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed Result is rethrown here instead of reaching onResult.
        result.getOrThrow()
        onResult(false, "Gift amount must be greater than zero")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BullionViewModelSendMeroGoldGift1_5(onResult, completion as Continuation<Any?>)
    }

    /**
     * Result.success(Unit) lets the body run to completion, so invoke returns Unit.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_5).invokeSuspend(
            Result.success(Unit)
        )
    }
}
