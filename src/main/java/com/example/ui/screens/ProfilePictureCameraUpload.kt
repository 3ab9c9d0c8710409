/*
 * Encodes a camera bitmap as PNG, uploads it through the caller's suspend uploader, and hands the
 * returned URL to the update callback. Other failures become a message in the error state, and the
 * uploading flag is cleared on every exit.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import kotlin.coroutines.cancellation.CancellationException

suspend fun profilePictureCameraUpload(
    bitmap: Bitmap,
    profile: UserProfile?,
    onUploadFile: suspend (String, ByteArray) -> String,
    onProfilePictureUpdated: (String) -> Unit,
    profilePicError: MutableState<String>,
    isUploadingProfilePic: MutableState<Boolean>
) {
    try {
        val baos = java.io.ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 95 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 95, baos)
        val byteArray = baos.toByteArray()

        // A missing profile or phone number falls back to "temp" in the storage name.
        val phone = profile?.phoneNumber ?: "temp"
        val storagePath = "profile_pictures/${phone}_avatar_${System.currentTimeMillis()}.png"
        val downloadUrl = onUploadFile(storagePath, byteArray)

        onProfilePictureUpdated(downloadUrl)
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a capture error.
        throw e
    } catch (e: Exception) {
        profilePicError.value = "Capture failed: ${e.message}"
    } finally {
        isUploadingProfilePic.value = false
    }
}
