/*
 * Reports a zero or negative claim amount by passing a fixed message to the error callback.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsInvalidAmount(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Claim amount must be positive and greater than zero")
    }
}
