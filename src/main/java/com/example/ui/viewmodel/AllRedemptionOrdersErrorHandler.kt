/*
 * Handles a redemption-order flow failure by writing an error-level log with the stack trace, then
 * emitting one empty list.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.RedemptionOrder
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<RedemptionOrder>>.handleAllRedemptionOrdersError(e: Throwable) {
    Log.e("BViewModel", "allRedemptionOrders flow exception", e)
    emit(emptyList())
}
