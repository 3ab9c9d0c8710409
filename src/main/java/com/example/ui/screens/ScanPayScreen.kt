/*
 * Runs a two-page pay-by-QR flow in Compose. Page 0 shows the user's own receive QR, a payload
 * field, a gallery scan button and the transfer history, and page 1 shows the pay form for the
 * chosen payee. ScanPayScreen creates all flow state once and passes it down as MutableState
 * holders, so the pages, dialogs and helpers read and write the same values. verifyRecipient moves
 * a ScannerStep through VERIFYING to CONFIRM_MODAL or ERROR_SCREEN, and the confirm dialog then
 * builds a Beneficiary, sets TRANSFER_FORM and switches to page 1. validateRecipientAccount keeps
 * the frozen and KYC checks as a pure function.
 */
package com.example.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Beneficiary
import com.example.data.model.QrTransfer
import com.example.data.model.UserProfile
import com.example.ui.theme.GoldAccent
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scan & Pay (route "scan_pay"): my receive QR, finding a recipient by a typed or pasted payload
 * (lookUpRecipient) or a QR image from the gallery (scanQrGalleryCoroutine), then amount, PIN and
 * the sealed receipt, and my incoming and outgoing QR transfers. TransferFlowContent hosts the
 * pages, the add-beneficiary, PIN and receipt dialogs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanPayScreen(viewModel: BullionViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val transfers by viewModel.qrTransfers.collectAsState()
    val myPhone by viewModel.loggedInUserPhone.collectAsState()
    val profile = viewModel.userProfile.collectAsState()
    // The page index, payee and form fields are created here rather than inside the pages, so
    // moving between pages keeps the typed amount, asset and note; asset starts at NPR and the
    // page index at 0, the find-recipient page.
    val page = remember { mutableStateOf(0) }
    val payload = remember { mutableStateOf("") }
    val payee = remember { mutableStateOf<Beneficiary?>(null) }
    val addDialogShown = remember { mutableStateOf(false) }
    val scannerStep = remember { mutableStateOf(ScannerStep.SCANNING) }
    val asset = remember { mutableStateOf("NPR") }
    val amount = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val pinDialogShown = remember { mutableStateOf(false) }
    val processing = remember { mutableStateOf(false) }
    val completed = remember { mutableStateOf<QrTransfer?>(null) }
    // The history is split by phone: a transfer whose receiverPhone equals the logged-in phone
    // goes to incoming, and one whose senderPhone equals it goes to outgoing, so a transfer with
    // the same phone on both sides is listed in both.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Scan & Pay", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = { TopBarActions(page, addDialogShown) }
            )
        }
    ) { p ->
        TransferFlowContent(
            page, transfers.filter { it.receiverPhone == myPhone }, transfers.filter { it.senderPhone == myPhone },
            viewModel, context, payload, payee, addDialogShown, scannerStep, profile, asset, amount, note,
            pinDialogShown, processing, completed, p
        )
    }
}

/** Page 0 finds the recipient; page 1 is the pay form. */
@Composable
internal fun SubPageContent(
    incoming: List<QrTransfer>,
    outgoing: List<QrTransfer>,
    viewModel: BullionViewModel,
    context: Context,
    payload: MutableState<String>,
    payee: MutableState<Beneficiary?>,
    page: MutableState<Int>,
    addDialogShown: MutableState<Boolean>,
    scannerStep: MutableState<ScannerStep>,
    profile: State<UserProfile?>,
    asset: MutableState<String>,
    amount: MutableState<String>,
    note: MutableState<String>,
    pinDialogShown: MutableState<Boolean>,
    currentPage: Int
) {
    // The branch follows currentPage, not page.value; the buttons and dialog in this function only
    // write page.value.
    if (currentPage == 1) {
        // This remember sits inside the page-1 branch, so leaving page 1 discards it and coming
        // back rebuilds the label from the current payee, giving "Name (ID)"; with no payee the
        // label is an empty string.
        val target = remember { mutableStateOf(payee.value?.let { "${it.beneficiaryName} (${it.beneficiaryMeroGoldId})" } ?: "") }
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            TransferCard(target, amount, asset, viewModel, context, note, pinDialogShown)
            TextButton(onClick = { page.value = 0 }, modifier = Modifier.padding(horizontal = 16.dp)) { Text("Change Recipient") }
        }
        return
    }
    // Page-0 state: recipient plus either showTransferSheet or the CONFIRM_MODAL step opens the
    // confirm dialog below, and verificationError holds the text shown on ERROR_SCREEN.
    val scope = rememberCoroutineScope()
    val recipient = remember { mutableStateOf<UserProfile?>(null) }
    val verificationError = remember { mutableStateOf("") }
    val showTransferSheet = remember { mutableStateOf(false) }
    // A cancelled picker delivers a null uri, which does nothing and leaves scannerStep as it was.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scanQrGalleryCoroutine(context, uri, scope, scannerStep, viewModel, verificationError, recipient)
    }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        MyQrCard(profile.value)
        OutlinedTextField(
            value = payload.value,
            onValueChange = { payload.value = it },
            modifier = Modifier.fillMaxWidth().testTag("scan_pay_input"),
            label = { Text("QR code, MeroGold ID or mobile number") },
            singleLine = true
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The lookup reads payload.value at click time and runs in this composition's scope,
            // so it is cancelled if page 0 leaves the composition.
            Button(
                onClick = { scope.launch { lookUpRecipient(payload.value, viewModel, context, recipient, amount, asset, showTransferSheet) } },
                colors = ButtonDefaults.buttonColors(containerColor = SlateDark)
            ) { Text("Find Recipient") }
            OutlinedButton(onClick = { gallery.launch("image/*") }) { Text("Scan QR Image") }
        }
        // Any other step shows nothing here; the error text stays visible until scannerStep leaves
        // ERROR_SCREEN.
        when (scannerStep.value) {
            ScannerStep.VERIFYING -> CircularProgressIndicator()
            ScannerStep.ERROR_SCREEN -> Text(verificationError.value, color = SoftRed, fontSize = 12.sp)
            else -> {}
        }
        Text("INCOMING QR TRANSFERS", color = SoftGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        incoming.forEach { QrTransferRow(it, "From ${it.senderPhone}") }
        Text("OUTGOING QR TRANSFERS", color = SoftGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        outgoing.forEach { QrTransferRow(it, "To ${it.receiverPhone}") }
    }
    val found = recipient.value
    // recipient is never cleared in this function, so hiding the dialog depends on close resetting
    // both showTransferSheet and the step.
    if (found != null && (showTransferSheet.value || scannerStep.value == ScannerStep.CONFIRM_MODAL)) {
        val close = {
            showTransferSheet.value = false
            scannerStep.value = ScannerStep.SCANNING
        }
        // On Continue the order matters: close() sets the step back to SCANNING, so TRANSFER_FORM
        // has to be written after it, and the page switch comes last. The Beneficiary uses the
        // full name as both nickname and beneficiaryName.
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Pay ${found.fullName}?", fontWeight = FontWeight.Bold) },
            text = { Text("MeroGold ID ${found.computedMeroGoldId} • ${found.phoneNumber}") },
            confirmButton = {
                TextButton(onClick = {
                    payee.value = Beneficiary(
                        nickname = found.fullName, beneficiaryName = found.fullName,
                        beneficiaryMeroGoldId = found.computedMeroGoldId, beneficiaryPhone = found.phoneNumber
                    )
                    close()
                    scannerStep.value = ScannerStep.TRANSFER_FORM
                    page.value = 1
                }) { Text("Continue") }
            },
            dismissButton = { TextButton(onClick = close) { Text("Cancel") } }
        )
    }
}

// My receive code: the payload other users scan to pay me.
@Composable
private fun MyQrCard(me: UserProfile?) {
    // With no profile loaded, the card is left out entirely.
    if (me == null) return
    val id = me.computedMeroGoldId
    // The bitmap is keyed on phone and ID, so the QR is encoded again only when one of them
    // changes, not on every recomposition.
    val bitmap = remember(me.phoneNumber, id) {
        QrPayloadHelper.generateQrBitmap(QrPayloadHelper.generatePayload(me.phoneNumber, id), me.phoneNumber, id).asImageBitmap()
    }
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("MY RECEIVE QR", color = SoftGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Image(bitmap, contentDescription = "My receive QR code", modifier = Modifier.size(180.dp))
            Text("${me.fullName} • ID $id", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Amounts follow the metal type: NPR shows as rupees with grouping and two decimals (12345.5 gives
 * "Rs. 12,345.50"), and any other type shows as grams to four decimals followed by the type (1.5
 * gives "1.5000 g"). Both formats use the device's default locale.
 */
@Composable
private fun QrTransferRow(transfer: QrTransfer, counterpart: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(counterpart, color = SlateDark, fontSize = 12.sp)
        Text(
            if (transfer.metalType == "NPR") "Rs. ${"%,.2f".format(transfer.amount)}" else "${"%.4f".format(transfer.amount)} g ${transfer.metalType}",
            color = GoldAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Resolves a scanned payload to its user (by phone, else by ID) and runs the view model's
 * recipient checks: a verified user moves the scanner to CONFIRM_MODAL, anything else to
 * ERROR_SCREEN with the reason.
 */
internal fun verifyRecipient(
    scope: CoroutineScope,
    scannerStep: MutableState<ScannerStep>,
    viewModel: BullionViewModel,
    errorMsg: MutableState<String>,
    profileState: MutableState<UserProfile?>,
    raw: String
) {
    // VERIFYING is set before the coroutine is launched, so the spinner shows even while the
    // launch waits to run.
    scannerStep.value = ScannerStep.VERIFYING
    scope.launch {
        val qr = QrPayloadHelper.parse(raw)
        // An invalid parse yields no phone. A valid one uses its phone number directly, or else
        // looks its userId up through the view model and takes that user's phone; an ID that
        // matches no user also ends as null.
        val phone = if (!qr.isValid) null else qr.phoneNumber ?: qr.userId?.let { viewModel.findUserByPhoneOrMeroGoldId(it)?.phoneNumber }
        if (phone == null) {
            // The parser's own error takes priority, and the not-found text covers a valid payload
            // with no resolvable phone.
            errorMsg.value = qr.error ?: "Recipient not found in database."
            scannerStep.value = ScannerStep.ERROR_SCREEN
            return@launch
        }
        // The callback result decides the step: a returned profile is stored for the confirm
        // dialog, and otherwise the given error, or an empty string, is shown.
        viewModel.verifyRecipient(phone) { profile, error ->
            if (profile != null) {
                profileState.value = profile
                scannerStep.value = ScannerStep.CONFIRM_MODAL
            } else {
                errorMsg.value = error ?: ""
                scannerStep.value = ScannerStep.ERROR_SCREEN
            }
        }
    }
}

// Only active, KYC-approved accounts can receive transfers (the view model's verifyRecipient rules).
fun validateRecipientAccount(profile: UserProfile): Pair<Boolean, String> = when {
    // The order of the checks decides the message, so a frozen account that also lacks approval
    // reports suspension. kycStatus must equal "APPROVED" exactly, so any other value or case
    // fails. Success pairs true with an empty string.
    profile.isFrozen -> false to "This user account is suspended or inactive."
    profile.kycStatus != "APPROVED" -> false to "Recipient does not have an approved KYC status. Only KYC-approved users can receive transfers."
    else -> true to ""
}
