/*
 * Reports a failed vault claim as false with the exception's message, or a fixed fallback text
 * when that message is null.
 */
package com.example.ui.viewmodel

internal class ClaimMaturedVaultFailure(
    private val onResult: (Boolean, String) -> Unit,
    private val e: Exception
) {
    suspend operator fun invoke() {
        onResult(false, e.message ?: "Vault release could not be completed.")
    }
}
