/*
 * Reports failure (false) when the recipient has no active account.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.rejectInactiveRecipient(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Recipient does not have an active MeroGold account")
}
