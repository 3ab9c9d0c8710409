/*
 * Reports a successful gift by sending true and a message naming the amount, the metal and the
 * receiver's full name to onResult. invoke clones the block with create and runs invokeSuspend at
 * once. receiver is a shared box, so its contents are read only when the message is built.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserProfile
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelSendMeroGoldGift1_9(
    private val onResult: (Boolean, String) -> Unit,
    private val amountGrams: Double,
    private val metal: String,
    private val receiver: Ref.ObjectRef<UserProfile>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // amountGrams uses Double's default text, so 1.0 prints as "1.0" and 0.0005 as "5.0E-4".
        onResult(
            true,
            "Successfully sent $amountGrams g $metal gift to ${receiver.element.fullName}!"
        )
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The copy shares the same receiver box instead of holding a profile of its own.
        return BullionViewModelSendMeroGoldGift1_9(
            onResult,
            amountGrams,
            metal,
            receiver,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelSendMeroGoldGift1_9).invokeSuspend(
            Result.success(Unit)
        )
    }
}
