package com.example.ui.viewmodel

import com.example.data.model.QrTransfer
import com.example.data.repository.BullionRepository

// Local helper to report a transfer service failure in performQrTransfer.
internal fun reportTransferFailure(
    onResult: (Boolean, String, QrTransfer?) -> Unit,
    e: BullionRepository.FinancialCallableException
) {
    // A null exception message falls back to fixed text, so the callback never gets null.
    onResult(false, e.message ?: "Transfer service could not complete the request.", null)
}
