/*
 * Sends a deposit request through the given callback and reflects its Result in shared Compose
 * state. Method and reference number are read from state at call time. Success closes the dialog,
 * sets a confirmation and clears the amount, reference and screenshot fields; failure only sets
 * the error text.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun submitDeposit(
    onDepositRequested: suspend (Double, String, String, String) -> Result<String>,
    depositAmount: Double,
    uploadedScreenshotUrl: String,
    selectedDepositMethod: MutableState<String>,
    referenceNumber: MutableState<String>,
    showDepositDialog: MutableState<Boolean>,
    transactionMessage: MutableState<String>,
    actionAmountInput: MutableState<String>,
    uploadedScreenshotFilename: MutableState<String>,
    uploadedScreenshotUrlState: MutableState<String>,
    uploadScreenshotStatus: MutableState<String>,
    errorMessage: MutableState<String>
) {
    onDepositRequested(
        depositAmount,
        selectedDepositMethod.value,
        uploadedScreenshotUrl,
        referenceNumber.value
    ).onSuccess {
        // Clearing only on success keeps a failed request's entries for retrying.
        showDepositDialog.value = false
        transactionMessage.value = "Deposit request submitted successfully. Pending review by Northbay."
        actionAmountInput.value = ""
        referenceNumber.value = ""
        uploadedScreenshotFilename.value = ""
        uploadedScreenshotUrlState.value = ""
        uploadScreenshotStatus.value = ""
    }.onFailure {
        errorMessage.value = it.message ?: "Deposit request failed"
    }
}
