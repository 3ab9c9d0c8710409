/*
 * Shows one ledger transaction in two forms: a compact summary dialog and a full scrollable detail
 * screen with receipt actions. Both format money with "%,.2f" and print label and value pairs
 * through DetailRow. The full screen takes a cleaned receipt id from receiptIdOf and keeps
 * download progress and dialog visibility in remembered states. Its download, view and share
 * buttons launch their work in the composition's coroutine scope and report back through those
 * states. A non-empty error string or a true success flag is the only thing that puts a result
 * dialog on screen. All three receipt buttons stay disabled while no user profile is available.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.util.ReceiptPdfGenerator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Builds the official receipt PDF of [tx] (on the IO dispatcher); null when it fails, with the reason in ReceiptPdfGenerator.lastError. */
internal suspend fun generatePdf(tx: TransactionItem, context: Context, receiptId: String, profile: UserProfile): File? =
    withContext(Dispatchers.IO) { ReceiptPdfGenerator.generateReceiptPdf(context, tx, profile, receiptId) }

/**
 * Uses the reference number when it is not blank, otherwise the transaction id, otherwise "TX"
 * plus the numeric id. Every character other than a letter, digit, underscore or hyphen then
 * becomes an underscore. For example, reference "AB/12 3" gives "AB_12_3", and a blank reference
 * with a blank transactionId and id 42 gives "TX42". A null reference falls through to the next
 * choice in the same way as a blank one.
 */
internal fun receiptIdOf(tx: TransactionItem): String =
    (tx.referenceNumber?.takeIf { it.isNotBlank() } ?: tx.transactionId.ifBlank { "TX${tx.id}" })
        .replace(Regex("[^A-Za-z0-9_-]"), "_")

/** The summary a ledger row opens; its first button opens [TransactionDetailScreen]. */
@Composable
fun LedgerAuditDetailDialog(tx: TransactionItem, onDismiss: () -> Unit, onOpenFullDetails: () -> Unit) {
    // Back or an outside tap calls onDismiss. The confirm button only calls onOpenFullDetails and
    // does not close the dialog itself, so the caller decides whether the summary stays open.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = PureWhite,
        title = { Text(tx.transactionType.replace("_", " "), color = SlateDark, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // String.format with "%,.2f" groups thousands and rounds to two decimals using the
                // default locale's separators, so 1234567.891 prints as "1,234,567.89".
                DetailRow("Amount", "Rs. ${String.format("%,.2f", tx.nprAmount)}")
                // Zero or negative grams leave the weight row out entirely, so cash-only entries
                // show no "0.0 g" line.
                if (tx.grams > 0.0) DetailRow("Weight", "${tx.grams} g")
                DetailRow("Status", tx.status)
                // A null reference prints "-", but an empty one prints as an empty value.
                DetailRow("Reference", tx.referenceNumber ?: "-")
                DetailRow("Date", tx.dateString)
            }
        },
        confirmButton = {
            Button(
                onClick = onOpenFullDetails,
                colors = ButtonDefaults.buttonColors(containerColor = SlateDark),
                content = referenceTransactionButtonContent
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = closeAuditViewButtonContent) }
    )
}

/**
 * A transaction's full details with its official receipt: download (a copy is handed to
 * [onReceiptDownloaded]), view and share.
 */
@Composable
fun TransactionDetailScreen(
    transaction: TransactionItem,
    userProfile: UserProfile?,
    onDismiss: () -> Unit,
    onReceiptDownloaded: (String, File) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the transaction, so the id is worked out again only when a different transaction is
    // passed in.
    val safeReceiptId = remember(transaction) { receiptIdOf(transaction) }
    // Set to true inside the click handler before the coroutine starts. While it is true, the
    // download button is disabled and reads "Generating receipt...". The state is handed to
    // downloadReceiptAndShow together with the dialog states.
    val isDownloading = remember { mutableStateOf(false) }
    // Read only by the success dialog's Open button, which passes this file to
    // ReceiptPdfGenerator.viewPdf.
    val savedFileForDialog = remember { mutableStateOf(File("")) }
    // The path printed in the success dialog's text.
    val savedPathForDialog = remember { mutableStateOf("") }
    val showSuccessDialog = remember { mutableStateOf(false) }
    // An empty string means no error is shown. Any non-empty message opens the error dialog, and
    // closing that dialog resets the state to "". View, share and download all report into this
    // one state.
    val showErrorDialogMsg = remember { mutableStateOf("") }

    // The background is applied before verticalScroll so it fills the whole screen. The padding
    // comes after it, so the padding scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SilkWhite)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back arrow leaves the screen through the same onDismiss that the caller
            // provides.
            IconButton(onClick = onDismiss, content = backIcon)
            transactionDetailsTitle()
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = androidx.compose.foundation.BorderStroke(1.dp, BorderGray)
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Rs. ${String.format("%,.2f", transaction.nprAmount)}", color = SlateDark, fontSize = 24.sp, fontWeight = FontWeight.Black)
                Text(transaction.status, color = LuxuryGold, fontWeight = FontWeight.Bold)
                HorizontalDivider(color = BorderGray)
                // Underscores in the type become spaces, so "BUY_GOLD" shows as "BUY GOLD".
                DetailRow("Type", transaction.transactionType.replace("_", " "))
                // Only an empty metal name falls back to the wallet cash label; a name made of
                // spaces is shown as it is.
                DetailRow("Asset", transaction.metalName.ifEmpty { "NPR Wallet Cash" })
                if (transaction.grams > 0.0) DetailRow("Weight", "${transaction.grams} g")
                // The fee row appears only for a positive fee.
                if (transaction.feeAmount > 0.0) DetailRow("Fee", "Rs. ${String.format("%,.2f", transaction.feeAmount)}")
                DetailRow("Payment method", transaction.paymentMethod ?: "-")
                // A null bankDetails hides the destination row, but an empty string still shows
                // the row with no value.
                transaction.bankDetails?.let { DetailRow("Destination", it) }
                // Remarks are left out when the reason is null or blank.
                transaction.reason?.takeIf { it.isNotBlank() }?.let { DetailRow("Remarks", it) }
                DetailRow("Reference", transaction.referenceNumber ?: "-")
                DetailRow("Date", transaction.dateString)
            }
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = SlateDark),
            content = ledgerCertificationCard
        )
        // All three receipt buttons capture this value and check it for null again inside their
        // click handlers.
        val profile = userProfile
        Button(
            onClick = {
                if (profile != null) {
                    isDownloading.value = true
                    // rememberCoroutineScope is cancelled when the screen leaves composition, so
                    // leaving mid-download cancels the download work.
                    scope.launch {
                        downloadReceiptAndShow(
                            transaction, context, safeReceiptId, profile, isDownloading, savedFileForDialog,
                            savedPathForDialog, showSuccessDialog, showErrorDialogMsg, onReceiptDownloaded
                        )
                    }
                }
            },
            enabled = profile != null && !isDownloading.value,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = LuxuryGold, contentColor = PureWhite)
        ) { Text(if (isDownloading.value) "Generating receipt..." else "Download Official Receipt", fontWeight = FontWeight.Bold) }
        // Each button takes weight(1f), so View and Share split the row's width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Launches viewReceipt with the same profile, receipt id and error state that the
            // download uses.
            OutlinedButton(
                onClick = { profile?.let { scope.launch { viewReceipt(context, transaction, safeReceiptId, it, showErrorDialogMsg) } } },
                enabled = profile != null,
                modifier = Modifier.weight(1f),
                content = viewPdfButtonContent
            )
            // Launches shareReceipt the same way as the View button, with its own coroutine.
            Button(
                onClick = { profile?.let { scope.launch { shareReceipt(context, transaction, safeReceiptId, it, showErrorDialogMsg) } } },
                enabled = profile != null,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite),
                content = shareButtonContent
            )
        }
    }

    if (showSuccessDialog.value) {
        // Open closes this dialog first and then hands the saved file to
        // ReceiptPdfGenerator.viewPdf. Close and an outside tap only hide the dialog.
        AlertDialog(
            onDismissRequest = { showSuccessDialog.value = false },
            title = { Text("Receipt saved") },
            text = { Text("Official receipt saved to ${savedPathForDialog.value}") },
            confirmButton = {
                TextButton(onClick = {
                    showSuccessDialog.value = false
                    ReceiptPdfGenerator.viewPdf(context, savedFileForDialog.value)
                }) { Text("Open") }
            },
            dismissButton = { TextButton(onClick = { showSuccessDialog.value = false }) { Text("Close") } }
        )
    }
    if (showErrorDialogMsg.value.isNotEmpty()) {
        // Back, an outside tap and OK all reset the message to "", which removes the dialog on the
        // next recomposition.
        AlertDialog(
            onDismissRequest = { showErrorDialogMsg.value = "" },
            title = { Text("Receipt failed") },
            text = { Text(showErrorDialogMsg.value) },
            confirmButton = { TextButton(onClick = { showErrorDialogMsg.value = "" }) { Text("OK") } }
        )
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    // The label's weight(1f) takes all leftover width, which pushes the value to the row's right
    // edge at its natural width.
    Row(Modifier.fillMaxWidth()) {
        Text(label, color = SoftGray, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(value, color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
