/*
 * Processes a captured image file, uploads the bytes through the supplied callback to a per-user
 * deposits path, and reports the outcome through two Compose states. The URL state is set only on
 * success. The status text ends as either Upload Complete or Upload Failed.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import java.io.File

internal suspend fun uploadCapturedScreenshot(
    context: Context,
    file: File,
    onUploadFile: suspend (String, ByteArray) -> String,
    uploadedScreenshotUrl: MutableState<String>,
    uploadScreenshotStatus: MutableState<String>
) {
    try {
        val imageBytes = ProfileHelper.processCapturedImage(context, file)
        if (imageBytes == null) {
            uploadScreenshotStatus.value = "Upload Failed"
            return
        }
        // Without a signed-in user, uploads fall under the temp folder.
        val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        val storagePath = "deposits/$currentUserId/dep_${System.currentTimeMillis()}.jpg"
        val url = onUploadFile(storagePath, imageBytes)
        uploadedScreenshotUrl.value = url
        uploadScreenshotStatus.value = "Upload Complete"
    } catch (e: Exception) {
        uploadScreenshotStatus.value = "Upload Failed"
    } finally {
        // The captured file is temporary and is removed in every case.
        try { file.delete() } catch (e: Exception) {}
    }
}
