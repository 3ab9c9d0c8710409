package com.example.ui.viewmodel

import com.example.data.model.QrTransfer

// Local helper to report "Transfer amount must be greater than zero" in performQrTransfer.
internal fun reportTransferAmountNotPositive(onResult: (Boolean, String, QrTransfer?) -> Unit) {
    // Zero and negative amounts both get this message.
    onResult(false, "Transfer amount must be greater than zero", null)
}
