/*
 * Reports success through onComplete with the authorized flag in the text; for example, true gives
 * "toggled to true."
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelToggleAuthorizedRedemptionStatus1_1(onComplete: (Boolean, String) -> Unit, authorized: Boolean) {
    onComplete(true, "Redemption designation toggled to ${authorized}.")
}
