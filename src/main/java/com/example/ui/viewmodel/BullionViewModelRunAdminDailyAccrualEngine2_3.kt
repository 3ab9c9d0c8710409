/*
 * Sends one summary of a daily accrual run to onCompleted, reading the customer count and the gold
 * and silver totals from boxes the caller shares. invoke clones the block through create and then
 * runs invokeSuspend at once. The body has no suspension point, so it finishes in that same call.
 */
package com.example.ui.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class BullionViewModelRunAdminDailyAccrualEngine2_3(
    private val onCompleted: (String) -> Unit,
    private val processedCount: Ref.IntRef,
    private val accruedGoldTotal: Ref.DoubleRef,
    private val accruedSilverTotal: Ref.DoubleRef,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    internal var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // %.6f rounds to six decimals in the default locale, so 1.23456789 prints as 1.234568 and
        // 0.5 as 0.500000; some locales print a comma instead.
        onCompleted(
            "Distributed to ${processedCount.element} customers. " +
                "Gold Accrued: ${String.format("%.6f", accruedGoldTotal.element)}g, " +
                "Silver Accrued: ${String.format("%.6f", accruedSilverTotal.element)}g"
        )
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BullionViewModelRunAdminDailyAccrualEngine2_3(
            onCompleted,
            processedCount,
            accruedGoldTotal,
            accruedSilverTotal,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as BullionViewModelRunAdminDailyAccrualEngine2_3).invokeSuspend(
            Result.success(Unit)
        )
    }
}
