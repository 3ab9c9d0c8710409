package com.example.ui.viewmodel

import com.example.data.repository.BullionRepository

/**
 * Reports to the caller that rejecting the early closure request failed.
 */
internal suspend fun BullionViewModel.reportEarlyClosureRejectionFailed(
    onResult: (success: Boolean, message: String) -> Unit,
    e: BullionRepository.FinancialCallableException
) {
    // A message-less exception falls back to a generic text, and success is reported as false.
    onResult(false, e.message ?: "Early closure rejection could not be completed.")
}
