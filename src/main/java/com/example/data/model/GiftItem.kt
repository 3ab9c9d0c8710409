package com.example.data.model

/**
 * Represents a gift of metal sent from one user to another.
 */
data class GiftItem(
    var id: String = "",
    var senderPhone: String = "",
    var senderName: String = "",
    var recipientPhone: String = "",
    var recipientName: String = "",
    var category: String = "",
    var metalType: String = "",
    var amountGrams: Double = 0.0,
    var message: String = "",
    var feeChargedNpr: Double = 0.0,
    var timestamp: Long = 0L,
    var digitalCertificateUrl: String = "",
    var status: String = "SENT"
)
