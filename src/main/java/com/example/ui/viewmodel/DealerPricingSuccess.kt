/*
 * Reports success to the callback with a fixed message that carries no values.
 */
package com.example.ui.viewmodel

internal fun dealerPricingSuccess(onComplete: (Boolean, String) -> Unit) {
    onComplete(true, "Dealer rates edited successfully.")
}
