/*
 * Reports success by passing true, a message with amount, asset label and receiver name, and the
 * transfer record to onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.QrTransfer
import com.example.data.model.UserProfile

// Local helper to report a successful QR transfer in performQrTransfer.
internal fun reportTransferSuccess(
    onResult: (Boolean, String, QrTransfer?) -> Unit,
    transferAmount: Double,
    asset: String,
    receiver: UserProfile,
    transferInfo: QrTransfer
) {
    // Any asset other than "NPR" is shown in grams, e.g. asset "X" gives "g X".
    val label = if (asset != "NPR") "g $asset" else "NPR"
    // The amount prints as a Double, e.g. 1500 gives "1500.0".
    onResult(
        true,
        "Successfully paid $transferAmount $label to ${receiver.fullName}!",
        transferInfo
    )
}
