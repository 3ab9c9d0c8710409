/*
 * Reports release failure with the exception's message, or a fallback when null.
 */
package com.example.ui.viewmodel

fun adminReleaseMaturedVaultFailed(onResult: (Boolean, String) -> Unit, e: Exception) {
    onResult(false, e.message ?: "Failed to release vault.")
}
