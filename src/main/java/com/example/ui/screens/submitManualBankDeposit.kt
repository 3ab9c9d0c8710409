/*
 * Submits a manual bank deposit through the view model using the uploaded screenshot URL and the
 * typed reference. It reports the outcome through callbacks, a toast and an error state.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel

suspend fun submitManualBankDeposit(
    viewModel: BullionViewModel,
    amt: Double,
    uploadedScreenshotUrlState: MutableState<String>,
    referenceNumberInputState: MutableState<String>,
    onDepositRequested: (Double, String, String, String) -> Unit,
    context: Context,
    onDismiss: () -> Unit,
    isSubmittingState: MutableState<Boolean>,
    actionErrorState: MutableState<String?>
) {
    // Result.onSuccess runs its lambda inline, so an exception thrown by the callbacks inside it
    // also lands in the catch branch below.
    try {
        viewModel.depositCash(
            amt,
            "Manual Bank Deposit",
            uploadedScreenshotUrlState.value,
            referenceNumberInputState.value
        ).onSuccess { msg ->
            isSubmittingState.value = false
            // The third and fourth arguments here are the screenshot URL and reference, not a
            // description, and they are read from state again at this point.
            onDepositRequested(
                amt,
                "Manual Bank Deposit",
                uploadedScreenshotUrlState.value,
                referenceNumberInputState.value
            )
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            onDismiss()
        }.onFailure { e ->
            isSubmittingState.value = false
            actionErrorState.value = "Submission failed: ${e.message}"
        }
    } catch (e: Exception) {
        // Every exit path clears isSubmittingState, so the submitting flag is reset on success,
        // failure or exception.
        isSubmittingState.value = false
        actionErrorState.value = "Submission error: ${e.message}"
    }
}
