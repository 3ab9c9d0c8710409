/*
 * Reports a missing user profile for silver claims through onError with a fixed message.
 */
package com.example.ui.viewmodel

internal class ClaimSilverRewardsProfileMissing(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("User profile not found")
    }
}
