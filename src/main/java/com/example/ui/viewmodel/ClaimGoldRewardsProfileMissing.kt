/*
 * Reports a missing user profile by sending a fixed message to onError.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsProfileMissing(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("User profile not found")
    }
}
