package com.example.ui.viewmodel

import android.util.Log
import java.io.File

suspend fun uploadReceiptToStorage(file: File, model: BullionViewModel, orderId: String) {
    try {
        // A missing or unreadable file is logged by the same catch.
        val bytes = file.readBytes()
        model.repository.uploadPdfReceipt("receipt_${orderId}.pdf", bytes)
    } catch (e: Exception) {
        // The caller keeps the downloaded receipt whatever happens here, so a failed cloud copy is only logged.
        Log.e("BViewModel", "uploadReceiptToStorage failed", e)
    }
}
