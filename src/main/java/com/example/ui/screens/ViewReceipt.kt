/*
 * Generates the receipt PDF and opens it through the generator's view action, reporting a null
 * result or an exception by setting the error message state.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.util.ReceiptPdfGenerator

internal suspend fun viewReceipt(
    context: Context,
    tx: TransactionItem,
    safeReceiptId: String,
    userProfile: UserProfile,
    showErrorDialogMsg: MutableState<String>
) {
    try {
        val pdfFile = generatePdf(tx, context, safeReceiptId, userProfile)
        if (pdfFile != null) {
            ReceiptPdfGenerator.viewPdf(context, pdfFile)
        } else {
            val error = ReceiptPdfGenerator.lastError ?: "PDF creation returned null stream."
            showErrorDialogMsg.value = error
        }
    } catch (e: Exception) {
        // Uses the localized message and falls back to the exception's string form, so the error
        // state always gets a non-null text.
        val fullError = e.localizedMessage ?: e.toString()
        showErrorDialogMsg.value = fullError
    }
}
