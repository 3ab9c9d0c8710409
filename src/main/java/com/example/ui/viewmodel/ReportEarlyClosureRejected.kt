package com.example.ui.viewmodel

/**
 * Reports to the caller that the early closure request was rejected.
 */
internal suspend fun BullionViewModel.reportEarlyClosureRejected(
    onResult: (success: Boolean, message: String) -> Unit
) {
    // Success is true because the rejection itself went through, even though the request was
    // denied.
    onResult(true, "Early closure request has been rejected. Vault remains active.")
}
