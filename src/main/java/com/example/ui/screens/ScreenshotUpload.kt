/*
 * Reads an image from a content URI, uploads its bytes under a per-user path through the supplied
 * uploader, and publishes the returned URL and a status text into Compose state.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth

suspend fun uploadScreenshot(
    context: Context,
    uri: Uri,
    onUploadFile: suspend (String, ByteArray) -> String,
    uploadedScreenshotUrl: MutableState<String?>,
    uploadScreenshotStatus: MutableState<String?>
) {
    try {
        val inputStream = context.contentResolver.openInputStream(uri)
        val readBytes = inputStream?.use { it.readBytes() }
        // This is null when the resolver returns no stream.
        if (readBytes == null) {
            uploadScreenshotStatus.value = "Upload Failed"
            return
        }
        
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
        val timestamp = System.currentTimeMillis()
        // For example, uid abc at 1234 ms gives deposits/abc/dep_1234.png.
        val path = "deposits/$uid/dep_$timestamp.png"
        
        val url = onUploadFile(path, readBytes)
        uploadedScreenshotUrl.value = url
        uploadScreenshotStatus.value = "Upload Complete"
    } catch (e: Exception) {
        uploadScreenshotStatus.value = "Upload Failed"
    }
}
