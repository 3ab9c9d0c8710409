/*
 * Uploads a chosen image to Firebase Storage, then fetches its download URL and publishes it with
 * a status message through caller-owned Compose state.
 */
package com.example.ui.screens

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await

suspend fun uploadQrCode(
    selectedUri: Uri,
    qrImageUrl: MutableState<String>,
    statusMessage: MutableState<String>,
    isUploading: MutableState<Boolean>
) {
    try {
        // The name includes the current time in milliseconds, so uploads made at different moments
        // land in separate objects.
        val storageRef = FirebaseStorage.getInstance().getReference("deposit_channels/qr_code_${System.currentTimeMillis()}.jpg")
        storageRef.putFile(selectedUri).await()
        val downloadUrl = storageRef.downloadUrl.await()
        qrImageUrl.value = downloadUrl.toString()
        statusMessage.value = "QR Code uploaded successfully!"
    } catch (e: Exception) {
        Log.e("AdminPaymentsSection", "Upload failed", e)
        statusMessage.value = "Upload failed: ${e.message}"
    } finally {
        // Cleared after success or failure alike.
        isUploading.value = false
    }
}
