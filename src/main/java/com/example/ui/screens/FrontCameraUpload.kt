/*
 * Uploads a front-camera capture as the citizenship front image. The file is processed into bytes
 * and uploaded under a timestamped .jpg kyc path, and then the URL and status states are set. Null
 * bytes or any exception set "Upload Failed" instead.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import java.io.File

internal suspend fun uploadFrontCameraCapture(
    context: Context,
    file: File,
    onUploadFile: suspend (path: String, data: ByteArray) -> String,
    citizenshipFrontUrl: MutableState<String>,
    uploadFrontStatus: MutableState<String>
) {
    try {
        val bytes = ProfileHelper.processCapturedImage(context, file)
        if (bytes == null) {
            uploadFrontStatus.value = "Upload Failed"
            return
        }

        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        val path = "kyc/$uid/front_${System.currentTimeMillis()}.jpg"
        val downloadUrl = onUploadFile(path, bytes)
        citizenshipFrontUrl.value = downloadUrl
        uploadFrontStatus.value = "Upload Complete"
    } catch (e: Exception) {
        uploadFrontStatus.value = "Upload Failed"
    } finally {
        // The capture file is deleted after success and failure alike. An error from deletion is
        // swallowed so it cannot replace the upload outcome.
        try { file.delete() } catch (e: Exception) {}
    }
}
