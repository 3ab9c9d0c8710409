/*
 * Reports a failure to the callback with the exception's message, else a fallback text.
 */
package com.example.ui.viewmodel

internal fun brokerCommissionFailure(onComplete: (Boolean, String) -> Unit, e: Exception) {
    onComplete(false, e.message ?: "Failed.")
}
