/*
 * Reports an insufficient silver reward balance by passing a fixed message to onError.
 */
package com.example.ui.viewmodel

internal class ClaimSilverRewardsInsufficient(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Insufficient reward balance")
    }
}
