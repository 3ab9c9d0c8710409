/*
 * Completes a gateway deposit once initialization is ready. It first reports a successful webhook
 * callback for the selected client gateway, then passes the deposit upstream with the gateway
 * name, an order-ID note and the reference.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.PaymentGatewayConfig
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.GatewayInitResult

fun completeGatewayDeposit(
    viewModel: BullionViewModel,
    realRefNum: String,
    initResult: GatewayInitResult,
    amt: Double,
    onDepositRequested: (Double, String, String, String) -> Unit,
    chosenGateway: PaymentGatewayConfig,
    selectedClientGatewayIdState: MutableState<String>
) {
    // The cast throws ClassCastException unless the caller passes a Ready result. It also
    // smart-casts initResult, so the later orderId read compiles.
    viewModel.triggerWebhookCallback(
        selectedClientGatewayIdState.value,
        realRefNum,
        (initResult as GatewayInitResult.Ready).orderId,
        amt,
        "Successful",
        true
    )
    onDepositRequested(
        amt,
        chosenGateway.displayName,
        "Secured gateway portal transition order ID: ${initResult.orderId}",
        realRefNum
    )
}
