/*
 * Callback that stores its gateway in the shared edit-selection state, replacing any earlier
 * selection.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.PaymentGatewayConfig

class AdminPaymentGatewayTabEditAction(
    private val gateway: PaymentGatewayConfig,
    private val selectedGatewayForEdit: MutableState<PaymentGatewayConfig?>
) : () -> Unit {
    override fun invoke() {
        selectedGatewayForEdit.value = gateway
    }

}
