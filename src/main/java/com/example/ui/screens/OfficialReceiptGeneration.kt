/*
 * Runs a supplied PDF generator for a transaction and routes the outcome into Compose state
 * holders. A returned file sets the saved file, public path and success flag, while null or an
 * exception sets only the error message.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

// Generates the official receipt PDF and updates the dialog state with the result
suspend fun generateOfficialReceipt(
    tx: TransactionItem,
    context: android.content.Context,
    receiptId: String,
    profile: com.example.data.model.UserProfile,
    savedFileState: androidx.compose.runtime.MutableState<File?>,
    savedPathState: androidx.compose.runtime.MutableState<String?>,
    showSuccessState: androidx.compose.runtime.MutableState<Boolean>,
    errorMessageState: androidx.compose.runtime.MutableState<String?>,
    generatePdf: suspend (TransactionItem, android.content.Context, String, com.example.data.model.UserProfile) -> File?
) {
    try {
        val file = generatePdf(tx, context, receiptId, profile)
        
        if (file != null) {
            savedFileState.value = file
            // Read from the generator's shared field after the call, so it holds whatever that
            // generator last stored.
            savedPathState.value = com.example.util.ReceiptPdfGenerator.lastSavedPublicPath
            showSuccessState.value = true
        } else {
                errorMessageState.value = com.example.util.ReceiptPdfGenerator.lastError ?: "PDF creation returned null stream."
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of showing as an error.
        throw e
    } catch (e: Exception) {
            // Falls back to toString when the exception has no message.
            errorMessageState.value = e.localizedMessage ?: e.toString()
    }
}
