/*
 * Uploads a gallery selfie under the signed-in user's uid and reports the result through the URL
 * and status states. Unlike the camera path, there is no file cleanup.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth

suspend fun selfieGalleryUpload(
    context: Context,
    uri: Uri,
    onUploadFile: suspend (String, ByteArray) -> String,
    selfieUrl: MutableState<String>,
    uploadSelfieStatus: MutableState<String>
) {
    try {
        val bytes = ProfileHelper.getBytesFromUri(context, uri)
        // Unreadable URIs get the same "Upload Failed" status as thrown errors.
        if (bytes == null) {
            uploadSelfieStatus.value = "Upload Failed"
            return
        }
        
        val user = FirebaseAuth.getInstance().currentUser
        val uid = user?.uid ?: "temp"
        // This path uses .png, while the camera selfie uses .jpg.
        val storagePath = "kyc/${uid}/selfie_${System.currentTimeMillis()}.png"
        val downloadUrl = onUploadFile(storagePath, bytes)
        selfieUrl.value = downloadUrl
        uploadSelfieStatus.value = "Upload Complete"
    } catch (e: Exception) {
        uploadSelfieStatus.value = "Upload Failed"
    }
}
