package com.example.ui.viewmodel

/**
 * Reports a failed broker or partner enrollment to the caller.
 */
internal suspend fun BullionViewModel.reportBrokerOrPartnerEnrollmentFailed(
    onComplete: (success: Boolean, message: String) -> Unit,
    e: Exception
) {
    // Exceptions without a message fall back to a generic failure text.
    onComplete(false, e.message ?: "Registration failed.")
}
