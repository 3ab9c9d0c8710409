/*
 * Generates a receipt PDF and reports the outcome through the passed Compose state holders. A null
 * file or a thrown exception clears the downloading flag and sets an error message. On success it
 * clears the flag, fills in the dialog's file and path, shows the success dialog and passes the
 * transaction id and file to the callback.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.util.ReceiptPdfGenerator

import java.io.File

internal suspend fun downloadReceiptAndShow(
    tx: TransactionItem,
    context: Context,
    safeReceiptId: String,
    userProfile: UserProfile,
    isDownloading: MutableState<Boolean>,
    savedFileForDialog: MutableState<File>,
    savedPathForDialog: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>,
    showErrorDialogMsg: MutableState<String>,
    onReceiptDownloaded: (String, File) -> Unit
) {
    try {
        val pdfFile =
            generatePdf(tx, context, safeReceiptId, userProfile) ?: run {
                isDownloading.value = false
                val error = ReceiptPdfGenerator.lastError ?: "PDF creation returned null stream."
                showErrorDialogMsg.value = error
                // Returning here skips the success dialog and the callback, and the generator's
                // own last error is shown when it has recorded one.
                return
            }

        isDownloading.value = false
        savedFileForDialog.value = pdfFile
        savedPathForDialog.value = ReceiptPdfGenerator.lastSavedPublicPath
        showSuccessDialog.value = true
        onReceiptDownloaded("${tx.id}", pdfFile)
    } catch (e: Exception) {
        isDownloading.value = false
        val fullError = e.localizedMessage ?: e.toString()
        showErrorDialogMsg.value = fullError
    }
}
