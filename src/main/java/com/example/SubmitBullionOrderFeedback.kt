/*
 * Submits a bullion order through the view model and turns the Result into user feedback. On
 * success it shows a long toast, plays a tone chosen from metal and order type, gives a haptic
 * confirm if enabled, and then sets the bottom tab index to 4. On failure it shows only a toast
 * with the error message. Because it shows toasts and writes Compose state, it should run on the
 * main thread.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel

internal suspend fun submitBullionOrderFeedback(
    model: BullionViewModel,
    productName: String,
    metalType: String,
    grams: Double,
    metalValue: Double,
    serviceCharge: Double,
    deliveryCharge: Double,
    address: String,
    orderType: String,
    paymentMethod: String,
    context: Context,
    currentBottomTabIndex: MutableState<Int>
) {
    model.submitBullionOrder(
        productName = productName,
        metalType = metalType,
        grams = grams,
        metalValue = metalValue,
        serviceCharge = serviceCharge,
        deliveryCharge = deliveryCharge,
        address = address,
        orderType = orderType,
        paymentMethod = paymentMethod
    ).fold(
        onSuccess = { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()

            // Play the success tone for this metal and order type
            val sfxType = if (metalType == "GOLD") {
                // The comparisons are exact and case-sensitive: metalType "SILVER" with orderType
                // "SELL" gives "SELL_SILVER", and any orderType other than "BUY" counts as a sell.
                if (orderType == "BUY") "BUY_GOLD" else "SELL_GOLD"
            } else {
                if (orderType == "BUY") "BUY_SILVER" else "SELL_SILVER"
            }
            com.example.data.preferences.MeroGoldAudioEngine.getInstance(context)
                .playSuccessTone(sfxType)

            // Haptic confirmation when enabled in preferences
            val prefs = com.example.data.preferences.MeroGoldPreferences.getInstance(context)
            if (prefs.hapticFeedbackEnabled.value) {
                (context as? android.app.Activity)?.window?.decorView?.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
            }

            // Switch to bottom tab 4
            currentBottomTabIndex.value = 4
        },
        onFailure = { err ->
            Toast.makeText(context, err.message ?: "Failed", Toast.LENGTH_LONG).show()
        }
    )
}
