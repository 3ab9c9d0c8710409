/*
 * Submits a metal redemption order through the view model and turns its Result into feedback,
 * showing the returned message or the error text in a long toast.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel

suspend fun submitRedemptionOrder(viewModel: BullionViewModel, productName: String, metalType: String, grams: Double, metalValue: Double, serviceCharge: Double, deliveryCharge: Double, address: String, context: Context, showDeliveryScreen: MutableState<Boolean>, currentBottomTabIndex: MutableState<Int>) {
    val res = viewModel.submitRedemptionOrder(
        productName,
        metalType,
        grams,
        metalValue,
        serviceCharge,
        deliveryCharge,
        address
    )
    // The screen flag and tab index change only on success, so a failed order leaves the delivery
    // screen open.
    res.onSuccess { message ->
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        showDeliveryScreen.value = false
        currentBottomTabIndex.value = 4
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Failed", Toast.LENGTH_LONG).show()
    }
}
