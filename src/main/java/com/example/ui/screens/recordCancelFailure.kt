/*
 * Records a failed gateway attempt when the user presses Cancel inside the payment screen, with
 * the amount and gateway display name. A null logged-in phone is sent as an empty string.
 */
package com.example.ui.screens

import androidx.compose.runtime.State
import com.example.data.model.PaymentGatewayConfig
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.PaymentGatewayManager

suspend fun recordCancelFailure(
    viewModel: BullionViewModel,
    amtDouble: Double,
    chosenGateway: PaymentGatewayConfig,
    loggedInPhoneState: State<String?>
) {
    PaymentGatewayManager.recordGatewayFailedAttempt(
        viewModel.repository,
        loggedInPhoneState.value ?: "",
        amtDouble,
        chosenGateway.displayName,
        "User clicked Cancel button inside payment ingress"
    )
}
