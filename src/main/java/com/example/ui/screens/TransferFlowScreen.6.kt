/*
 * Builds pieces of a form for saving a beneficiary inside a styled card: a debug panel showing
 * masked phone values, a save routine, a completion handler and a button label. Every piece shares
 * MutableState holders that the caller owns, so a write in one is read by the others on the next
 * recomposition. Saving runs in a fixed order: validate, clear the error, mark saving, call the
 * view model, then handle its callback in onSaved. TransferFlowCard passes all of these holders on
 * to transferFormContent.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper

private val SilkWhite = Color(0xFFF9FAFB)
val BorderGray = Color(0xFFE4E7EC)
val PureWhite = Color(0xFFFFFFFF)

@Composable
private fun ColumnScope.DebugLookupDetails(phoneField: MutableState<String>, reason: MutableState<String>) {
    Column(modifier = Modifier.padding(8.dp)) {
        Text(
            "[TEMPORARY LOOKUP DEBUG]",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = Color.Red
        )
        Spacer(Modifier.height(2.dp))
        // When normalizeNepalMobile returns null, the fallback "INVALID" is masked like a phone
        // number and shows as "IN******ID".
        val normalized = QrPayloadHelper.normalizeNepalMobile(readPhone(phoneField)) ?: "INVALID"
        // Only the first two and last two characters are shown. For input shorter than four
        // characters, take and takeLast each return the whole string, so "98" shows as
        // "98******98".
        Text("Entered Value: ${readPhone(phoneField).take(2)}******${readPhone(phoneField).takeLast(2)}", fontSize = 9.sp, color = Color.DarkGray)
        Text("Normalized Phone: ${normalized.take(2)}******${normalized.takeLast(2)}", fontSize = 9.sp, color = Color.DarkGray)
        Text("Lookup: server-authorized recipient resolver/local verified cache", fontSize = 9.sp, color = Color.DarkGray)
        Text("Final Reason: ${readReason(reason)}", fontSize = 9.sp, color = Color.DarkGray)
    }
}

private fun hideSheet(sheetVisible: MutableState<Boolean>) { setSheetVisible(sheetVisible, false) }

private fun saveBeneficiary(
    viewModel: BullionViewModel,
    nameField: MutableState<String>,
    phoneField: MutableState<String>,
    errorMessage: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    context: Context,
    sheetVisible: MutableState<Boolean>
) {
    // A name or phone that is empty or only whitespace stops the save here. The error is set,
    // isSaving is left unchanged and addBeneficiary is never called.
    if (readName(nameField).trim().isEmpty() || readPhone(phoneField).trim().isEmpty()) {
        setError(errorMessage, "All fields are required.")
        return
    }
    // The previous error is cleared before the request starts, so an old message is not shown
    // while the new save is running.
    setError(errorMessage, null)
    setSaving(isSaving, true)
    // The result arrives only through this callback, and onSaved is the only place in this code
    // that sets isSaving back to false.
    viewModel.addBeneficiary(readName(nameField), readPhone(phoneField)) { success, msg ->
        onSaved(context, isSaving, sheetVisible, errorMessage, success, msg)
    }
}

private fun onSaved(context: Context, isSaving: MutableState<Boolean>, sheetVisible: MutableState<Boolean>,
    errorMessage: MutableState<String?>, success: Boolean, msg: String) {
    // isSaving is reset before the branch, so the button stops showing the spinner on both success
    // and failure.
    setSaving(isSaving, false)
    // On success, the message is shown as a toast and the sheet is closed. On failure, the sheet
    // stays open and the message goes into errorMessage for the form to display.
    if (success) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        setSheetVisible(sheetVisible, false)
    } else {
        setError(errorMessage, msg)
    }
}

@Composable
private fun RowScope.SaveButtonLabel(isSaving: MutableState<Boolean>) {
    // The spinner is shown from the moment saveBeneficiary sets isSaving to true until onSaved
    // sets it back to false.
    if (readSaving(isSaving)) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = PureWhite)
    } else {
        Text("Save End-point", color = PureWhite)
    }
}

private fun readDialogValue(state: MutableState<String>): String = state.value

private fun readDialogDetail(state: MutableState<String>): String = state.value

private fun hideDialog(showDialog: MutableState<Boolean>) { setDialogVisible(showDialog, false) }

@Composable
private fun TransferFlowCard(
    nameField: MutableState<String>, phoneField: MutableState<String>,
    reason: State<String>,
    viewModel: BullionViewModel, context: Context,
    isSaving: MutableState<Boolean>, sheetVisible: MutableState<Boolean>,
    showDialog: MutableState<Boolean>, confirmedPhone: MutableState<Boolean>,
    lookupMessage: MutableState<String?>, lookupPending: MutableState<Boolean>, lookupStatus: MutableState<String?>
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = SilkWhite),
        border = BorderStroke(1.dp, BorderGray)
    ) {
        // The card's own ColumnScope is passed as the last argument, together with every state
        // holder, so the form content lays out inside this card's column.
        transferFormContent(
            nameField, phoneField, reason, viewModel, context, isSaving, sheetVisible,
            showDialog, confirmedPhone, lookupMessage, lookupPending, lookupStatus, this
        )
    }
}
