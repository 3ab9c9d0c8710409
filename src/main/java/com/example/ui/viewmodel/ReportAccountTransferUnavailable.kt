package com.example.ui.viewmodel

import com.example.data.model.QrTransfer

// Local helper to report that account transfer features are unavailable in performQrTransfer.
internal fun reportAccountTransferUnavailable(onResult: (Boolean, String, QrTransfer?) -> Unit) {
    // Same callback shape as the other failures: false, message, no transfer.
    onResult(false, "Your account transfer features are unavailable.", null)
}
