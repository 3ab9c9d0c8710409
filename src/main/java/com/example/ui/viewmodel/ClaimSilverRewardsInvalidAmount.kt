/*
 * Reports a zero or negative silver claim amount through the error callback with a fixed message.
 */
package com.example.ui.viewmodel

internal class ClaimSilverRewardsInvalidAmount(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Claim amount must be positive and greater than zero")
    }
}
