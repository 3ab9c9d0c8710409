/*
 * Turns a failed payment-webhook-log flow into a logged error and one empty list emitted to the
 * collector.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.PaymentWebhookLog
import kotlinx.coroutines.flow.FlowCollector

internal class AllWebhookLogsErrorHandler {
    suspend fun invoke(collector: FlowCollector<List<PaymentWebhookLog>>, e: Throwable) {
        Log.e("BViewModel", "allWebhookLogs flow exception", e)
        collector.emit(emptyList())
    }
}
