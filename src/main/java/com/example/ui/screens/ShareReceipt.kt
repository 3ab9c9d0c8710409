/*
 * Generates the receipt PDF for a transaction and hands it to the generator's share action,
 * reporting any failure only by setting the error message state.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.util.ReceiptPdfGenerator

internal suspend fun shareReceipt(
    context: Context,
    tx: TransactionItem,
    safeReceiptId: String,
    userProfile: UserProfile,
    showErrorDialogMsg: MutableState<String>
) {
    try {
        val pdfFile = generatePdf(tx, context, safeReceiptId, userProfile)
        if (pdfFile != null) {
            ReceiptPdfGenerator.sharePdf(context, pdfFile)
        } else {
            // A null file with no recorded generator error falls back to a fixed message, while
            // exceptions below use the localized message or, if absent, toString.
            val error = ReceiptPdfGenerator.lastError ?: "PDF creation returned null stream."
            showErrorDialogMsg.value = error
        }
    } catch (e: Exception) {
        val fullError = e.localizedMessage ?: e.toString()
        showErrorDialogMsg.value = fullError
    }
}
