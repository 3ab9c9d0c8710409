/*
 * Reports a failed pricing write, using the exception's message or a fallback text.
 */
package com.example.ui.viewmodel

internal fun dealerPricingFailure(onComplete: (Boolean, String) -> Unit, e: Exception) {
    onComplete(false, e.message ?: "Could not write dealer pricing configuration.")
}
