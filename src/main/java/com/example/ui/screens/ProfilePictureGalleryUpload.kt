/*
 * Reads a gallery image's bytes, uploads them under a phone-and-timestamp PNG path, and passes the
 * download URL to the callback. Read or upload failures set the error state, and the uploading
 * flag is reset in the finally block.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile

suspend fun profilePictureGalleryUpload(
    context: Context,
    uri: Uri,
    profile: UserProfile?,
    onUploadFile: suspend (String, ByteArray) -> String,
    onProfilePictureUpdated: (String) -> Unit,
    profilePicError: MutableState<String>,
    isUploadingProfilePic: MutableState<Boolean>
) {
    try {
        val bytes = ProfileHelper.getBytesFromUri(context, uri) ?: run {
            profilePicError.value = "Failed to process selected image file."
            // This return leaves the whole function, yet the finally block still clears the
            // uploading flag.
            return
        }

        val phone = profile?.phoneNumber ?: "temp"
        // The extension is always .png, whatever format the selected file has.
        val storagePath = "profile_pictures/${phone}_avatar_${System.currentTimeMillis()}.png"
        val downloadUrl = onUploadFile(storagePath, bytes)

        onProfilePictureUpdated(downloadUrl)
    } catch (e: Exception) {
        profilePicError.value = "Upload failed: ${e.message}"
    } finally {
        isUploadingProfilePic.value = false
    }
}
