package com.example.ui.viewmodel

import com.example.data.model.QrTransfer

// Local helper to report "Not logged in" in performQrTransfer.
internal fun reportNotLoggedIn(onResult: (Boolean, String, QrTransfer?) -> Unit) {
    // Failure results always pass a null transfer; only success carries a QrTransfer.
    onResult(false, "Not logged in", null)
}
