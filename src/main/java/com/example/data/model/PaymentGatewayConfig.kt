/*
 * Holds one payment gateway's settings: on/off and maintenance flags, amount limits, percentage
 * and flat fees, settlement mode, health status and merchant credentials.
 */
package com.example.data.model

/**
 * Every property is a mutable var with a default value, so an instance can be built with no
 * arguments and filled in later.
 */
data class PaymentGatewayConfig(
    var id: String = "",
    var displayName: String = "",
    var isEnabled: Boolean = true,
    var isMaintenance: Boolean = false,
    var minLimit: Double = 500.0,
    var maxLimit: Double = 100000.0,
    var dailyLimit: Double = 500000.0,
    var feePercent: Double = 1.5,
    var feeFlat: Double = 10.0,
    var settlementSettings: String = "Auto Settlement",
    var healthStatus: String = "ONLINE",
    var merchantId: String = "",
    var clientId: String = "",
    var secretKey: String = ""
)
