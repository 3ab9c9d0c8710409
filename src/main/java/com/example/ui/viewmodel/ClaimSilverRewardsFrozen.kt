/*
 * Reports the frozen-account rejection for silver claims through onError with a fixed message.
 */
package com.example.ui.viewmodel

internal class ClaimSilverRewardsFrozen(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Account is frozen. Claims disabled.")
    }
}
