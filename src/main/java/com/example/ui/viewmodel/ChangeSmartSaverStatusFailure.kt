/*
 * Reports failure as false plus the exception message, or fallback text if it is null.
 */
package com.example.ui.viewmodel

internal class ChangeSmartSaverStatusFailure(
    private val onResult: ((Boolean, String?) -> Unit),
    private val e: Exception
) {
    suspend fun invoke() {
        onResult(false, e.message ?: "Smart Saver status could not be updated.")
    }
}
