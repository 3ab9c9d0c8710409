package com.example.ui.viewmodel

import com.example.data.model.PaymentWebhookLog
import kotlinx.coroutines.flow.first

/**
 * The gateway's server callback for a deposit: logged once per payment id and reference number. A
 * repeated payment id or a reused reference is logged as rejected (rejectDuplicateCallback,
 * rejectReplayAttack); a callback without a valid signature is logged as BLOCKED.
 */
internal suspend fun BullionViewModel.recordWebhookCallback(
    gatewayId: String,
    referenceNumber: String,
    paymentId: String,
    amount: Double,
    status: String,
    isSignatureValid: Boolean
) {
    val securityFlags = mutableListOf(if (isSignatureValid) "SIGNATURE_VERIFIED" else "INVALID_SIGNATURE")
    val accepted = repository.allWebhookLogs.first().filter { !it.status.contains("Reject") && !it.status.contains("BLOCKED") }
    if (accepted.any { it.paymentId == paymentId }) {
        securityFlags += "DUPLICATE_CALLBACK"
        return rejectDuplicateCallback(gatewayId, referenceNumber, paymentId, amount, securityFlags)
    }
    if (accepted.any { it.referenceNumber == referenceNumber }) {
        securityFlags += "REPLAYED_REFERENCE"
        return rejectReplayAttack(gatewayId, referenceNumber, paymentId, amount, securityFlags)
    }
    val gateway = repository.getPaymentGatewayById(gatewayId)
    repository.insertWebhookLog(
        PaymentWebhookLog(
            gatewayId = gatewayId,
            referenceNumber = referenceNumber,
            paymentId = paymentId,
            timestamp = System.currentTimeMillis(),
            status = if (isSignatureValid) status else "BLOCKED",
            amount = amount,
            feeCharged = gateway?.let { it.feePercent * amount / 100.0 + it.feeFlat } ?: 0.0,
            gatewayResponse = if (isSignatureValid) "Callback accepted for order $paymentId" else "Rejected: signature check failed",
            securityFlags = securityFlags.joinToString(", ")
        )
    )
}
