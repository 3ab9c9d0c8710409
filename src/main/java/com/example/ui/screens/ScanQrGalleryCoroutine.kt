/*
 * Loads the image at a gallery Uri and scans it with ML Kit for QR codes only. The raw text of the
 * first QR found goes to verifyRecipient, together with the caller's scope and state holders.
 * Toasts report a missing code, an analysis failure or an unreadable file. The scanner client is
 * released once the asynchronous task finishes.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.CoroutineScope

internal fun scanQrGalleryCoroutine(
    context: Context,
    imageUri: Uri,
    coroutineScope: CoroutineScope,
    scannerStep: MutableState<ScannerStep>,
    viewModel: BullionViewModel,
    verificationErrorMsg: MutableState<String>,
    verifiedRecipientProfile: MutableState<UserProfile?>
) {
    try {
        // fromFilePath throws synchronously if the Uri cannot be opened or decoded, and the catch
        // block below handles that.
        val image = InputImage.fromFilePath(context, imageUri)
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        val scanner = BarcodeScanning.getClient(options)
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                val extractedVal = barcodes.firstOrNull()?.rawValue
                if (extractedVal != null) {
                    verifyRecipient(
                        coroutineScope,
                        scannerStep,
                        viewModel,
                        verificationErrorMsg,
                        verifiedRecipientProfile,
                        extractedVal
                    )
                } else {
                    Toast.makeText(context, "No clean QR code found in selected image.", Toast.LENGTH_LONG).show()
                }
            }
            .addOnFailureListener { e ->
                Toast.makeText(context, "Failed to analyze selected image as QR: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
            }
            .addOnCompleteListener {
                // The complete listener runs after either the success or the failure listener, so
                // the scanner is closed on both paths.
                scanner.close()
            }
    } catch (e: Exception) {
        // This catches only errors raised before the task starts; analysis errors arrive through
        // the failure listener.
        Toast.makeText(context, "Error reading selected image file: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
    }
}
