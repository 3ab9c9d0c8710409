/*
 * Builds a "Rejected" webhook log for a reused transaction reference and stores it through the
 * repository; the caller gets no result back.
 */
package com.example.ui.viewmodel

import com.example.data.model.PaymentWebhookLog

/**
 * Stores a "Rejected" log for the reference number.
 */
suspend fun BullionViewModel.rejectReplayAttack(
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
        gatewayResponse = "Rejected: Replay attack with duplicate transaction Reference $referenceNumber",
        securityFlags = securityFlagsBuilder.joinToString(", ")
    )
    repository.insertWebhookLog(log)
}
