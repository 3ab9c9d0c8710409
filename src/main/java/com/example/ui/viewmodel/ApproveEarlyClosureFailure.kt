/*
 * Calls onResult with false and the exception's message, falling back to fixed text when that
 * message is null.
 */
package com.example.ui.viewmodel

import com.example.data.repository.BullionRepository

internal class ApproveEarlyClosureFailure(
    private val onResult: ((Boolean, String?) -> Unit),
    private val e: BullionRepository.FinancialCallableException
) {
    suspend fun invoke() {
        onResult(false, e.message ?: "Early closure could not be completed.")
    }
}
