/*
 * Uploads the image behind a content Uri through the injected onUploadFile callback and reports
 * the result via two Compose states: the returned URL and a status text. An unreadable Uri or any
 * exception leaves the URL unchanged and sets the failure status.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth

internal class CitizenshipFrontUploader(
    private val context: Context,
    private val uri: Uri,
    private val onUploadFile: suspend (String, ByteArray) -> String,
    private val citizenshipFrontUrl: MutableState<String>,
    private val uploadFrontStatus: MutableState<String>
) {
    suspend fun upload() {
        try {
            val bytes = ProfileHelper.getBytesFromUri(context, uri)
            if (bytes == null) {
                uploadFrontStatus.value = "Upload Failed"
                return
            }
            
            // Without a signed-in user, the upload path falls under a literal temp folder.
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "temp"
            val path = "kyc/$uid/front_${System.currentTimeMillis()}.png"
            val url = onUploadFile(path, bytes)
            citizenshipFrontUrl.value = url
            uploadFrontStatus.value = "Upload Complete"
        }
        catch (e: Exception) {
            uploadFrontStatus.value = "Upload Failed"
        }
    }
}
