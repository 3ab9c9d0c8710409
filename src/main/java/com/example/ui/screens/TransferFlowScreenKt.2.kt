/*
 * Reports how a transfer ended, clears the transfer flow's inputs and draws the receipt card, all
 * through state holders that the caller owns and passes in. On success, onTransferResult stores
 * the finished QrTransfer in the completed-transfer holder, plays a tone and, if enabled, a haptic
 * confirm; onResetFlow later sets that holder back to null. TransferReceiptCard passes the same
 * holders on to TransferReceiptContent.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.Beneficiary
import com.example.data.model.QrTransfer
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.data.preferences.MeroGoldPreferences

private val LuxuryGold = Color(0xFFD4AF37)
private val PureWhite = Color(0xFFFFFFFF)

// Handles the outcome of a transfer: stores the completed transfer on success, otherwise shows the message.
private fun onTransferResult(
    context: android.content.Context,
    showLoaderState: MutableState<Boolean>,
    completedTransferState: MutableState<QrTransfer?>,
    success: Boolean,
    msg: String,
    tx: QrTransfer?
) {
    // The loader is cleared before the branch, so it also stops on the failure path.
    showLoaderState.value = false
    // Both checks must pass; a success flag with a null tx falls through to the toast showing msg.
    if (success && tx != null) {
        completedTransferState.value = tx

        // Audio & Vibration feedback for Success
        MeroGoldAudioEngine.getInstance(context).playSuccessTone("TRANSFER_SUCCESS")
        if (MeroGoldPreferences.getInstance(context).hapticFeedbackEnabled.value) {
            // A context that is not an Activity gives null here, so the haptic is skipped without
            // error while the tone still plays.
            val activity = context as? android.app.Activity
            activity?.window?.decorView?.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        }
    } else {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}

/**
 * Resets the transfer flow state to allow starting a new payment.
 */
private fun onResetFlow(
    completedTransferState: MutableState<QrTransfer?>,
    parsedAmountState: MutableState<Int>,
    enteredBeneficiaryState: MutableState<Beneficiary?>,
    transferNoteState: MutableState<String>,
    customTransferReferenceState: MutableState<String>
) {
    // Each holder returns to its empty value: null, 0 or an empty string. The pin-pad and loader
    // holders are not reset here.
    completedTransferState.value = null
    parsedAmountState.value = 0
    enteredBeneficiaryState.value = null
    transferNoteState.value = ""
    customTransferReferenceState.value = ""
}

@Composable
private fun TransferReceiptCard(
    completedTransfer: QrTransfer?,
    showPinPadState: MutableState<Boolean>,
    context: android.content.Context,
    isTransferLoading: State<Boolean>,
    parsedAmountState: MutableState<Int>,
    transferNoteState: MutableState<String>,
    customTransferReferenceState: MutableState<String>,
    enteredBeneficiaryState: MutableState<Beneficiary?>
) {
    // The test tag lets UI tests find the receipt card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .testTag("transfer_receipt_modal"),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(2.dp, LuxuryGold)
    ) {
        // Arguments are positional, so they must follow TransferReceiptContent's parameter order.
        TransferReceiptContent(
            completedTransfer, showPinPadState, context, isTransferLoading,
            parsedAmountState, transferNoteState, customTransferReferenceState,
            enteredBeneficiaryState
        )
    }
}
