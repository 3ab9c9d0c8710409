/*
 * Reports failure (false) for a transfer amount of zero or less.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.rejectNonPositiveTransfer(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Transfer amount must be greater than zero")
}
