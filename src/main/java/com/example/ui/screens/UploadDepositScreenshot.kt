/*
 * Reads a picked image into memory, uploads it through the view model under a per-user deposits
 * path, and reports the outcome by writing three Compose state holders; success sets the URL and
 * clears the error.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.auth.FirebaseAuth

internal suspend fun uploadDepositScreenshot(
    context: Context,
    uri: Uri,
    viewModel: BullionViewModel,
    uploadedScreenshotUrl: MutableState<String?>,
    uploadStatus: MutableState<String?>,
    actionError: MutableState<String?>
) {
    try {
        // The whole image is read into memory; bytes stay null when no stream opens.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null) {
            uploadStatus.value = "Upload Failed"
            actionError.value = "Could not read selected image file."
            return
        }
        // Without a signed-in user, uploads fall back to a shared temp folder.
        val authUserId = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        // Milliseconds vary the name per upload, e.g. deposit_1700000000000.jpg.
        val safeName = "deposit_${System.currentTimeMillis()}.jpg"
        val path = "deposits/$authUserId/$safeName"
        val downloadUrl = viewModel.uploadFileDirectly(path, bytes)
        uploadedScreenshotUrl.value = downloadUrl
        uploadStatus.value = "Upload Success"
        actionError.value = null
    } catch (e: Exception) {
        uploadStatus.value = "Upload Failed"
        actionError.value = "Upload failed: ${e.message}"
    }
}
