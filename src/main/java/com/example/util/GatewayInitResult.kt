/*
 * Gateway start-up outcome: ready with an order id and total payable, rejected input, or offline.
 */
package com.example.util

sealed class GatewayInitResult {
    data class Ready(val orderId: String, val totalPayable: Double) : GatewayInitResult()
    data class ValidationError(val message: String) : GatewayInitResult()
    data class Offline(val reason: String) : GatewayInitResult()
}
