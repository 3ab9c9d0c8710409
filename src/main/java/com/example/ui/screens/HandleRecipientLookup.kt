/*
 * Turns a recipient string into a user profile and, if the account passes validation, opens the
 * transfer sheet for that user. The string is parsed as a QR payload, and lookups run only for a
 * valid payload, trying its phone number first and then its user id. An invalid payload or no
 * match shows a not-found toast. A rejected account shows the validation message instead.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper

private suspend fun handleRecipientLookup(
    recId: String,
    viewModel: BullionViewModel,
    context: Context,
    selectedRecipientProfile: MutableState<UserProfile?>,
    presetAmount: MutableState<String>,
    presetMetalType: MutableState<String>,
    showTransferSheet: MutableState<Boolean>
) {
    var exactMatch: UserProfile? = null
    val qrData = QrPayloadHelper.parse(recId)
    if (qrData.isValid()) {
        // Look up by phone number first, then fall back to the user id.
        if (qrData.phoneNumber != null) exactMatch = viewModel.findUserByPhoneOrMeroGoldId(qrData.phoneNumber)
        if (exactMatch == null && qrData.userId != null) exactMatch = viewModel.findUserByPhoneOrMeroGoldId(qrData.userId)
    }
    if (exactMatch != null) {
        // The pair's first value says whether the account is acceptable; the second is the message
        // shown when it is not.
        val validation = validateRecipientAccount(exactMatch)
        if (!validation.first) {
            Toast.makeText(context, validation.second, Toast.LENGTH_LONG).show()
        } else {
            // Sets the selected profile, an empty amount and NPR before raising the sheet flag, so
            // the sheet opens with these values already in place.
            selectedRecipientProfile.value = exactMatch
            presetAmount.value = ""
            presetMetalType.value = "NPR"
            showTransferSheet.value = true
        }
    } else {
        Toast.makeText(context, "Recipient not found in database.", Toast.LENGTH_SHORT).show()
    }
}
