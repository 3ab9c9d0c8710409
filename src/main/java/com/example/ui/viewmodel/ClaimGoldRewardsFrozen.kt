/*
 * Reports the frozen-account claim rejection by passing a fixed message to onError when invoked.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsFrozen(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Account is frozen. Claims disabled.")
    }
}
