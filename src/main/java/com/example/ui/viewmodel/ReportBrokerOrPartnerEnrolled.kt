package com.example.ui.viewmodel

/**
 * Reports a successful broker or partner enrollment to the caller.
 */
internal suspend fun BullionViewModel.reportBrokerOrPartnerEnrolled(
    onComplete: (success: Boolean, message: String) -> Unit,
    targetPhone: String,
    accountCategory: String
) {
    // The message embeds the phone and category exactly as passed.
    onComplete(true, "Success: enrolled $targetPhone as $accountCategory")
}
