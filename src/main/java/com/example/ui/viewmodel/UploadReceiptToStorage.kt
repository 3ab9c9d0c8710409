package com.example.ui.viewmodel

import java.io.File

suspend fun uploadReceiptToStorage(file: File, model: BullionViewModel, orderId: String) {
    try {
        // A missing or unreadable file is swallowed by the same catch.
        val bytes = file.readBytes()
        model.repository.uploadPdfReceipt("receipt_${orderId}.pdf", bytes)
    } catch (e: Exception) {
        // Upload failures are ignored
    }
}
