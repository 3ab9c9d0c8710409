/*
 * Decides whether a gateway accepts a deposit amount and, if so, returns an order ID and the total
 * to charge. It also records a failed gateway payment as a Rejected cash deposit and notifies the
 * customer. Only the recording step uses BullionRepository.
 */
package com.example.util

import android.util.Log
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.TransactionItem
import com.example.data.repository.BullionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PaymentGatewayManager {

    /**
     * Checks run in a fixed order, so a disabled gateway reports Offline even when it is also
     * under maintenance or the amount is out of range.
     */
    fun initializeGatewaySession(
        config: PaymentGatewayConfig,
        amount: Double
    ): GatewayInitResult {
        if (!config.isEnabled) {
            return GatewayInitResult.Offline("The requested payment gateway channel is currently toggle-deactivated of operations.")
        }
        if (config.isMaintenance || config.healthStatus == "MAINTENANCE") {
            return GatewayInitResult.Offline("This institutional gateway port is undergoing physical system-upgrade operations.")
        }
        
        // Validation Guard: amount thresholds
        if (amount < config.minLimit) {
            return GatewayInitResult.ValidationError("The specified funding amount is below the channel minimum threshold limit of Rs. ${config.minLimit}.")
        }
        // Both limits are inclusive, because only amounts strictly below minLimit or above
        // maxLimit are rejected.
        if (amount > config.maxLimit) {
            return GatewayInitResult.ValidationError("The specified funding amount exceeds the individual transaction threshold limit of Rs. ${config.maxLimit}.")
        }

        // Generate virtual order tracking parameters
        val orderId = "MERO_PAY_${System.currentTimeMillis().toString().takeLast(8)}${(1000..9999).random()}"
        // Example: amount 1000 with feePercent 2 and feeFlat 10 gives 1000 + 20 + 10 = 1030.
        val netPayableTotal = amount + config.feePercent * amount / 100.0 + config.feeFlat

        return GatewayInitResult.Ready(orderId, netPayableTotal)
    }

    /**
     * This runs on the IO dispatcher. It records the attempt as a Rejected DEPOSIT.
     */
    suspend fun recordGatewayFailedAttempt(
        repository: BullionRepository,
        phoneNumber: String,
        amount: Double,
        gatewayName: String,
        reason: String
    ) = withContext(Dispatchers.IO) {
        // Log failed transaction receipt tracking info
        val failedTx = TransactionItem(
            phoneNumber = phoneNumber,
            dateTimeMillis = System.currentTimeMillis(),
            metalName = "NPR Cash",
            transactionType = "DEPOSIT",
            nprAmount = amount,
            status = "Rejected",
            paymentMethod = gatewayName,
            referenceNumber = "FAIL_${(100000..999999).random()}",
            reason = "Payment Cancelled: $reason"
        )
        // The notification is sent only if the insert succeeds. An exception from either call is
        // logged and never reaches the caller.
        try {
            repository.insertTransaction(failedTx)
            
            // Alert customer
            repository.sendNotification(
                userId = phoneNumber,
                title = "Payment Failed",
                message = "Your deposit on $gatewayName for Rs. $amount was rejected/cancelled. Reason: $reason",
                type = "DEPOSIT_FAILED"
            )
        } catch(e: Exception) {
            // Do not crash if recording the failed attempt fails
            Log.e("PaymentGatewayManager", "Error saving gateway failed check log", e)
        }
    }
}
