/*
 * Turns a captured image file into bytes via ProfileHelper and uploads them under a per-user kyc
 * path. It then publishes the returned URL and a status string to Compose state, and deletes the
 * local file afterwards.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.google.firebase.auth.FirebaseAuth

suspend fun uploadBackCameraImage(
    context: android.content.Context,
    file: java.io.File,
    onUploadFile: suspend (String, ByteArray) -> String,
    citizenshipBackUrl: MutableState<String>,
    uploadBackStatus: MutableState<String>
) {
    try {
        val bytes = ProfileHelper.processCapturedImage(context, file)
            
        if (bytes != null) {
            // With no signed-in user, the literal segment temp is used, giving a path such as
            // kyc/temp/back_<millis>.jpg.
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
            val destPath = "kyc/$uid/back_${System.currentTimeMillis()}.jpg"
            val downloadUrl = onUploadFile(destPath, bytes)
            citizenshipBackUrl.value = downloadUrl
            uploadBackStatus.value = "Upload Complete"
        } else {
            uploadBackStatus.value = "Upload Failed"
        }
    } catch (_: Exception) {
        uploadBackStatus.value = "Upload Failed"
    } finally {
        // A failure to delete is swallowed, so it cannot overwrite the status already set.
        try { file.delete() } catch (_: Exception) {}
    }
}
