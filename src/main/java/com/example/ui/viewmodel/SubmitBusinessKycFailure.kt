/*
 * Reports a failed business KYC submission by passing false and the exception's message to the
 * callback, or fixed fallback text when the message is null.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

class SubmitBusinessKycFailure(
    private val onComplete: (Boolean, String) -> Unit,
    private val e: Exception
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        onComplete(false, e.message ?: "Submission failed")
    }
}
