/*
 * Resolves a scanned payload to a user profile, then either opens the transfer sheet with reset
 * presets or shows a toast. It suspends while the view model searches for the user.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper

suspend fun lookUpRecipient(
    recId: String,
    viewModel: BullionViewModel,
    context: android.content.Context,
    selectedRecipientProfile: MutableState<UserProfile?>,
    presetAmount: MutableState<String>,
    presetMetalType: MutableState<String>,
    showTransferSheet: MutableState<Boolean>
) {
    val qrData = QrPayloadHelper.parse(recId)
    // Try the phone number first, then fall back to the user id
    val targetProfile = if (qrData.isValid) {
        // If the phone lookup returns null, the elvis operator falls through to the user id, so a
        // payload carrying both fields gets two attempts.
        qrData.phoneNumber?.let { phone ->
            viewModel.findUserByPhoneOrMeroGoldId(phone)
        } ?: qrData.userId?.let { uid ->
            viewModel.findUserByPhoneOrMeroGoldId(uid)
        }
    } else {
        null
    }
    
    if (targetProfile != null) {
        // A found profile can still be rejected, and its returned message is then shown as a long
        // toast.
        val (isValid, errorMsg) = validateRecipientAccount(targetProfile)
        if (isValid) {
            // The recipient, an empty amount and "NPR" are set before the sheet flag.
            selectedRecipientProfile.value = targetProfile
            presetAmount.value = ""
            presetMetalType.value = "NPR"
            showTransferSheet.value = true
        } else {
            Toast.makeText(
                context,
                errorMsg,
                Toast.LENGTH_LONG
            ).show()
        }
    } else {
        // Reached both for an invalid payload and for a valid one matching no user.
        Toast.makeText(
            context,
            "Recipient not found in database.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
