package com.example.ui.viewmodel

import com.example.data.model.QrTransfer

// Local helper to report "Sender profile not found" in performQrTransfer.
internal fun reportSenderProfileNotFound(onResult: (Boolean, String, QrTransfer?) -> Unit) {
    // Reports false with a null transfer, like every failure result.
    onResult(false, "Sender profile not found", null)
}
