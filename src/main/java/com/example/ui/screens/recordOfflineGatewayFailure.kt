/*
 * Records a failed gateway attempt when gateway initialization came back Offline. It uses the
 * Offline result's own reason as the failure text, and a null logged-in phone becomes an empty
 * string.
 */
package com.example.ui.screens

import androidx.compose.runtime.State
import com.example.data.model.PaymentGatewayConfig
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.GatewayInitResult
import com.example.util.PaymentGatewayManager

suspend fun recordOfflineGatewayFailure(
    viewModel: BullionViewModel,
    amt: Double,
    chosenGateway: PaymentGatewayConfig,
    initResult: GatewayInitResult,
    loggedInPhoneState: State<String?>
) {
    // Precondition: initResult must be Offline, or this cast throws ClassCastException.
    PaymentGatewayManager.recordGatewayFailedAttempt(
        viewModel.repository,
        loggedInPhoneState.value ?: "",
        amt,
        chosenGateway.displayName,
        (initResult as GatewayInitResult.Offline).reason
    )
}
