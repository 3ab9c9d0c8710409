package com.example.ui.viewmodel

import com.example.data.model.QrTransfer

// Local helper to report the daily NPR limit exceeded state in performQrTransfer.
internal fun BullionViewModel.reportDailyNprLimitExceeded(onResult: (Boolean, String, QrTransfer?) -> Unit) {
    // The limit is read at call time, so the message shows the current maxDailyNprLimit.
    onResult(false, "NPR wallet daily transfer limit exceeded. Max: ${maxDailyNprLimit.value}", null)
}
