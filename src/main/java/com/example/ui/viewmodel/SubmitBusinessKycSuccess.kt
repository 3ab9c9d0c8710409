/*
 * Reports a successful business KYC submission by passing true and a fixed confirmation message to
 * the completion callback.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

class SubmitBusinessKycSuccess(
    private val onComplete: (Boolean, String) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val msg = "Your business KYC has been submitted for verification."
        onComplete(true, msg)
    }
}
