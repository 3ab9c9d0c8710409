/*
 * Uploads the selected image to Firebase Storage under the product's id, then hands onConfirm a
 * product copy carrying the download URL, reporting progress through the shared state holders.
 */
package com.example.ui.screens

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.data.model.InventoryItem
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await

internal suspend fun uploadProductImage(
    product: InventoryItem,
    onConfirm: (InventoryItem) -> Unit,
    selectedImageUri: MutableState<Uri?>,
    statusMessage: MutableState<String>,
    isUploading: MutableState<Boolean>
) {
    try {
        val storageRef = FirebaseStorage.getInstance()
            .getReference("bullion_products/${product.id}/main.jpg")
        // A null selectedImageUri makes the non-null assertion throw, which the catch below
        // reports as a failed upload.
        storageRef.putFile(selectedImageUri.value!!).await()
        // The URL is requested only after the upload's await returns.
        val downloadUrl = storageRef.downloadUrl.await()
        val url = downloadUrl.toString()

        statusMessage.value = "Upload complete!"
        // The uploaded URL is stored in both image fields of the item
        onConfirm(product.copy(imageUrl = url, productImageUrl = url))
    } catch (e: Exception) {
        Log.e("UploadImageDialog", "Image upload failed", e)
        statusMessage.value = "Upload failed: ${e.localizedMessage ?: e.message}"
    } finally {
        // Runs after success and failure alike, so the uploading flag is always cleared.
        isUploading.value = false
    }
}
