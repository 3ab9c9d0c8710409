/*
 * Builds a "Rejected" webhook log for a repeated callback on a payment id and stores it through
 * the repository; the caller gets no result back.
 */
package com.example.ui.viewmodel

import com.example.data.model.PaymentWebhookLog

/**
 * Stores a "Rejected" log for the payment id.
 */
suspend fun BullionViewModel.rejectDuplicateCallback(
    gatewayId: String,
    referenceNumber: String,
    paymentId: String,
    amount: Double,
    securityFlagsBuilder: MutableList<String>
) {
    // The flags are joined with ", " (["a", "b"] becomes "a, b"), and the timestamp is taken when
    // the log is built.
    val log = PaymentWebhookLog(
        gatewayId = gatewayId,
        referenceNumber = referenceNumber,
        paymentId = paymentId,
        timestamp = System.currentTimeMillis(),
        status = "Rejected",
        amount = amount,
        gatewayResponse = "Rejected: Duplicate Callback attempt for payment $paymentId",
        securityFlags = securityFlagsBuilder.joinToString(", ")
    )
    repository.insertWebhookLog(log)
}
