/*
 * Records one webhook event for a payment gateway, with its reference, amount, fee charged, status
 * and the gateway's response text.
 */
package com.example.data.model

/**
 * All properties have defaults, including a zero id and a Pending status, so a no-argument
 * instance can be built.
 */
data class PaymentWebhookLog(
    var id: Int = 0,
    var gatewayId: String = "",
    var referenceNumber: String = "",
    var paymentId: String = "",
    var timestamp: Long = 0,
    var status: String = "Pending",
    var amount: Double = 0.0,
    var feeCharged: Double = 0.0,
    var gatewayResponse: String = "",
    var securityFlags: String = ""
)
