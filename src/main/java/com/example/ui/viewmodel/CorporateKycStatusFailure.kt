/*
 * Passes false and the exception's message, or a fallback, to the callback.
 */
package com.example.ui.viewmodel

internal fun corporateKycStatusFailure(onComplete: (Boolean, String) -> Unit, e: Exception) {
    onComplete(false, e.message ?: "Update failed")
}
