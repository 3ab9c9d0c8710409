package com.example.ui.screens

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.google.firebase.auth.FirebaseAuth

/**
 * Reads a picked image's bytes from its Uri via ProfileHelper and uploads them under a per-user
 * kyc path with a png name. It then publishes the download URL and a status string to Compose
 * state.
 */
suspend fun uploadBackPickedImage(
    context: android.content.Context,
    uri: Uri,
    onUploadFile: suspend (String, ByteArray) -> String,
    citizenshipBackUrl: MutableState<String>,
    uploadBackStatus: MutableState<String>
) {
    try {
        val bytes = ProfileHelper.getBytesFromUri(context, uri)
            
        if (bytes != null) {
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
            val destPath = "kyc/$uid/back_${System.currentTimeMillis()}.png"
            val downloadUrl = onUploadFile(destPath, bytes)
            citizenshipBackUrl.value = downloadUrl
            uploadBackStatus.value = "Upload Complete"
        } else {
            uploadBackStatus.value = "Upload Failed"
        }
    } catch (_: Exception) {
        // Any exception, including one from the upload callback, gives the same status as
        // unreadable bytes and leaves the URL unchanged.
        uploadBackStatus.value = "Upload Failed"
    }
}
