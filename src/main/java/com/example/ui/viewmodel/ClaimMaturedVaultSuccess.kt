/*
 * Reports a completed vault claim as true with a fixed confirmation message.
 */
package com.example.ui.viewmodel

internal class ClaimMaturedVaultSuccess(
    private val onResult: (Boolean, String) -> Unit
) {
    suspend operator fun invoke() {
        onResult(true, "Successfully claimed matured vault holdings.")
    }
}
