/*
 * Sends a failure result with the empty-phone-list message to the callback.
 */
package com.example.ui.viewmodel

class DistributeRewardsEmptyPhoneAction(
    private val onResult: (Boolean, String) -> Unit
) {
    fun run() {
        onResult(false, "Employee phone list cannot be empty")
    }
}
