package com.example.data.model

/**
 * A QR-initiated metal transfer.
 */
data class QrTransfer(
    var transferId: String = "",
    var senderId: String = "",
    var senderPhone: String = "",
    var receiverId: String = "",
    var receiverPhone: String = "",
    var amount: Double = 0.0,
    var metalType: String = "",
    var nprAmount: Double = 0.0,
    var timestamp: Long = 0L,
    var status: String = "SUCCESS",
    var ipDeviceInfo: String = "",
    var referenceNumber: String = "",
    var message: String = "",
    var occasion: String = ""
)
