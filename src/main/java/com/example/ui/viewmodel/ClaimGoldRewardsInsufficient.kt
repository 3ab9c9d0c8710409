/*
 * Reports an insufficient reward balance by passing a fixed message to onError.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsInsufficient(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Insufficient reward balance")
    }
}
