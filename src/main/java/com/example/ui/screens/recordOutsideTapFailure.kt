/*
 * Records a failed gateway attempt when the user dismisses the bottom payment sheet by tapping
 * outside it. It logs the amount and gateway display name, and a null phone becomes an empty
 * string.
 */
package com.example.ui.screens

import androidx.compose.runtime.State
import com.example.data.model.PaymentGatewayConfig
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.PaymentGatewayManager

suspend fun recordOutsideTapFailure(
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
        "User tapped outside the bottom payment sheet"
    )
}
