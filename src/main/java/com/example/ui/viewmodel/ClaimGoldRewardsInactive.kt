/*
 * Sends the fixed inactive-account message to the error callback on each invocation.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsInactive(
    private val onError: (String) -> Unit
) {
    suspend operator fun invoke() {
        onError("Account is inactive")
    }
}
