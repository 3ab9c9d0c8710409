/*
 * Reports a failed gift with the fixed message "Not logged in" through onResult. invoke builds a
 * fresh copy with create and runs invokeSuspend straight away, so the callback fires once per
 * invoke.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_1(
    private val onResult: (Boolean, String) -> Unit,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Only the starting label 0 is accepted; the body never suspends, so there is no later
        // state to resume into.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed Result is rethrown here and the message is not sent.
        result.getOrThrow()
        onResult(false, "Not logged in")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BullionViewModelSendMeroGoldGift1_1(onResult, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_1).invokeSuspend(
            Result.success(Unit)
        )
    }
}
