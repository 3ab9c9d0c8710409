/*
 * Turns a captured selfie file into bytes, uploads them under a path keyed by the signed-in user's
 * uid, and publishes the URL and a status string through the given states. The temp file is
 * deleted afterwards on every path.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import java.io.File

suspend fun selfieCameraUpload(
    context: Context,
    file: File,
    onUploadFile: suspend (String, ByteArray) -> String,
    selfieUrl: MutableState<String>,
    uploadSelfieStatus: MutableState<String>
) {
    try {
        val bytes = ProfileHelper.processCapturedImage(context, file)
        // A null result from processing is treated like an upload failure, and the finally block
        // still deletes the file.
        if (bytes == null) {
            uploadSelfieStatus.value = "Upload Failed"
            return
        }
        
        val user = FirebaseAuth.getInstance().currentUser
        // Without a signed-in user, "temp" is used as the folder name.
        val uid = user?.uid ?: "temp"
        // The timestamp suffix keeps repeated selfies from overwriting each other.
        val storagePath = "kyc/${uid}/selfie_${System.currentTimeMillis()}.jpg"
        val downloadUrl = onUploadFile(storagePath, bytes)
        selfieUrl.value = downloadUrl
        uploadSelfieStatus.value = "Upload Complete"
    } catch (e: Exception) {
        uploadSelfieStatus.value = "Upload Failed"
    } finally {
        // The captured temp file is removed whatever the outcome
        try {
            file.delete()
        } catch (_: Exception) {}
    }
}
