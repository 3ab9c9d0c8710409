/*
 * On a payment-gateway flow error, logs the throwable and emits an empty list as the next value.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.PaymentGatewayConfig
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<PaymentGatewayConfig>>.handleAllPaymentGatewaysError(e: Throwable) {
    Log.e("BViewModel", "allPaymentGateways flow exception", e)
    emit(emptyList())
}
