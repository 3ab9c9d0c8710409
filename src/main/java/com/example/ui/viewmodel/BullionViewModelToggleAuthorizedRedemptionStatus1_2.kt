/*
 * Reports an update failure through onComplete, falling back to a fixed text when the exception
 * message is null.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelToggleAuthorizedRedemptionStatus1_2(onComplete: (Boolean, String) -> Unit, e: Exception) {
    onComplete(false, e.message ?: "Update failed.")
}
