/*
 * Turns a caught FinancialCallableException into a failed gift result, passing the exception's
 * message to onResult. invoke clones the block with create and runs invokeSuspend synchronously.
 */
package com.example.ui.viewmodel

import com.example.data.repository.BullionRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_10(
    private val onResult: (Boolean, String) -> Unit,
    private val e: BullionRepository.FinancialCallableException,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // A null message falls back to the generic text, so onResult always receives a non-null
        // string with false.
        onResult(false, e.message ?: "Gift service could not complete the request.")
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The same exception instance is handed to the copy, so both report the same message.
        return BullionViewModelSendMeroGoldGift1_10(onResult, e, completion as Continuation<Any?>)
    }

    /**
     * Result.success(Unit) lets getOrThrow pass, so the message is delivered within this call.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_10).invokeSuspend(
            Result.success(Unit)
        )
    }
}
