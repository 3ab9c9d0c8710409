/*
 * Reports a failed status update, passing the exception's message or a fallback text.
 */
package com.example.ui.viewmodel

internal fun businessKycStatusFailure(onComplete: (Boolean, String) -> Unit, e: Exception) {
    onComplete(false, e.message ?: "Update failed")
}
