/*
 * Builds a withdrawal request from the form's text state and awaits the view model's withdrawCash.
 * It then clears the submitting flag and reports the result to the success message or the form
 * error.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel

internal suspend fun submitWithdrawal(
    viewModel: BullionViewModel,
    withdrawAmount: MutableState<String>,
    selectedChannel: MutableState<String>,
    destinationDetails: MutableState<String>,
    remarkDetails: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    screenMessage: MutableState<String>,
    formError: MutableState<String>
) {
    // Empty or unparseable input becomes 0.0 and is still submitted.
    val amount = withdrawAmount.value.toDoubleOrNull() ?: 0.0
    // For example, channel "Bank" and details "123" give "Bank: 123".
    val destination = "${selectedChannel.value}: ${destinationDetails.value}"
    // A blank or whitespace-only remark is sent as null.
    val remark = remarkDetails.value.ifBlank { null }

    val success = viewModel.withdrawCash(amount, destination, remark)
    isSubmitting.value = false

    if (success.isSuccess) {
        // The default locale formats with thousands grouping and two decimals, so 1234.5 becomes
        // "1,234.50".
        val amountStr = String.format("%,.2f", amount)
        screenMessage.value = "Settlement ticket of Rs. $amountStr submitted successfully!"
        // The fields are cleared only on success, and the selected channel is kept.
        withdrawAmount.value = ""
        destinationDetails.value = ""
        remarkDetails.value = ""
    } else {
        // The inputs are left in place so the user can retry.
        formError.value = success.exceptionOrNull()?.message ?: "Settle transfer failed."
    }
}
