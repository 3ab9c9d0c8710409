/*
 * Renders a cash withdrawal screen. It reads the user's balance and transaction list from
 * BullionViewModel, collects an amount, a destination, optional remarks and a payout method, and
 * lists past withdrawals. All form values live in remembered local state. The submit button only
 * validates them and opens a PIN dialog; the withdrawal request is sent from that dialog's confirm
 * button, once the PIN has four digits and the view model accepts it. The request runs in a
 * coroutine, and isSubmitting disables the buttons until the returned Result decides between
 * clearing the form with a success banner and showing an error banner.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softGray
import com.example.ui.theme.softGreen
import com.example.ui.theme.softRed
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.launch

/**
 * The controller parameter is optional, and onBack only matters when it is null. The viewModel
 * default comes from viewModel(), which hands back the instance scoped to the current owner, so
 * screens sharing that owner see the same profile and transaction flows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WithdrawalVerificationDesk(
    controller: NavHostController? = null,
    onBack: () -> Unit = {},
    viewModel: BullionViewModel = viewModel()
) {
    // This scope is tied to this composition, so leaving the screen cancels a withdrawal coroutine
    // that is still running.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Both flows are collected as Compose state, so each new emission recomposes the balance card
    // and the history list.
    val userProfile by viewModel.userProfile.collectAsState()
    val transactions by viewModel.userTransactions.collectAsState()

    // A null profile is treated as a zero balance, so every positive amount then fails the balance
    // check in the submit handler.
    val balance = userProfile?.nprBalance ?: 0.0

    // The amount is kept as raw text and only parsed when submitting, so the field may hold
    // anything the number keyboard lets through.
    var withdrawalAmount by remember { mutableStateOf("") }
    var destinationInfo by remember { mutableStateOf("") }
    var customerReason by remember { mutableStateOf("") }
    // The strings here must match the entries in the methods list exactly, because the hint, the
    // button label, the icon choice and the selection highlight all compare against them by
    // equality.
    var selectedMethod by remember { mutableStateOf("Bank Transfer") } // 'Bank Transfer', 'eSewa', 'Khalti', 'ConnectIPS'
    // At most one of errorMessage and successMessage is meant to be shown at a time: the submit
    // handler clears both first, and the result branches set one and null the other.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var successMessage by remember { mutableStateOf<String?>(null) }
    // While this is true, both the submit button and the dialog's confirm and cancel buttons are
    // disabled and outside taps do not close the dialog, which blocks a second request from
    // starting.
    var isSubmitting by remember { mutableStateOf(false) }

    // Pin verification fields
    var showPinDialog by remember { mutableStateOf(false) }
    // Reset to empty each time the dialog is opened, so a previous attempt never carries over.
    var pinAttempt by remember { mutableStateOf("") }
    // Set when a confirm attempt fails. It is cleared only when the dialog is reopened from the
    // submit button, not while the user edits the PIN.
    var isPinError by remember { mutableStateOf(false) }

    // Historical filtered withdrawals
    val withdrawals = remember(transactions) {
        // Keyed on the transactions list, so the filter reruns only when the collected list
        // changes. Only the exact type string "WITHDRAW" is kept; other casings are excluded.
        transactions.filter { it.transactionType == "WITHDRAW" }
    }

    // In the back button, controller?.popBackStack() yields null only when controller is null,
    // because popBackStack returns a non-null Boolean. So onBack runs only when no controller is
    // passed, even if the pop finds nothing to remove.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Cash Liquidations Desk",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            controller?.popBackStack() ?: onBack()
                        },
                        modifier = Modifier.testTag("withdraw_desk_back_button")
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF0B0E14),
                    titleContentColor = Color(0xFFD4AF37)
                )
            )
        },
        containerColor = Color(0xFF0B0E14)
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Status Header
            item {
                // This spacer and the card sit in one lazy item, so the spacer adds top margin on
                // top of the 16.dp spacing between items.
                Spacer(modifier = Modifier.height(12.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF161B26)),
                    border = BorderStroke(1.dp, Color(0xFF1E2538))
                ) {
                    Column(modifier = Modifier.padding(20.dp)) {
                        Text(
                            "AVAILABLE RESERVE TO LIQUIDATE",
                            color = Color(0xFF8A94A6),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        // The "%,.2f" format groups thousands and rounds to two decimals using the
                        // default locale. For example, 1234567.5 shows as "Rs. 1,234,567.50" in a
                        // locale that groups with commas.
                        Text(
                            text = String.format("Rs. %,.2f", balance),
                            color = Color(0xFFD4AF37),
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        HorizontalDivider(color = Color(0xFF1E2538))
                        Spacer(modifier = Modifier.height(12.dp))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column {
                                Text("LIMIT PER TICKET", color = Color(0xFF8A94A6), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                // Fixed display text. The minimum of 500 shown here matches the
                                // first check in the submit handler.
                                Text("Rs. 500 - 5,00,000", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                Text("CLEARING RAIL TIME", color = Color(0xFF8A94A6), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                Text("Within 24 Hours", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            // Custom inline amount input
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF161B26), RoundedCornerShape(8.dp))
                        .padding(16.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("NPR", color = Color(0xFF8A94A6), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                        Spacer(modifier = Modifier.width(16.dp))
                        // The weight lets the input take the rest of the row after the "NPR"
                        // label. The Box stacks the placeholder underneath the text field.
                        Box(modifier = Modifier.weight(1f)) {
                            // BasicTextField has no placeholder slot, so a faint Text is drawn
                            // behind it only while the value is empty. The same pattern is used
                            // for the destination and remarks fields.
                            if (withdrawalAmount.isEmpty()) {
                                Text("0.00", color = Color.White.copy(alpha = 0.3f), style = MaterialTheme.typography.headlineMedium)
                            }
                            // The number keyboard only affects which keys are offered. Any text
                            // still reaches withdrawalAmount, and parsing happens later in the
                            // submit handler.
                            BasicTextField(
                                value = withdrawalAmount,
                                onValueChange = { withdrawalAmount = it },
                                modifier = Modifier.fillMaxWidth().testTag("withdrawal_amount_input"),
                                textStyle = MaterialTheme.typography.headlineMedium.copy(color = Color.White),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                cursorBrush = SolidColor(Color(0xFFD4AF37))
                            )
                        }
                    }
                }
            }

            // Formal Account details box
            item {
                Text("Settlement Target Route Information", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(6.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF161B26), RoundedCornerShape(8.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Placeholder depends on the selected method
                    val destinationHint = if (selectedMethod == "Bank Transfer") {
                        "Beneficiary Bank, Account #, Holder Name"
                    } else {
                        "Target Address / Wallet Phone Number"
                    }
                    // The hint changes with selectedMethod, so switching from a bank transfer to a
                    // wallet method swaps the placeholder without touching text already typed.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        if (destinationInfo.isEmpty()) {
                            Text(destinationHint, color = Color.White.copy(alpha = 0.3f), fontSize = 13.sp)
                        }
                        BasicTextField(
                            value = destinationInfo,
                            onValueChange = { destinationInfo = it },
                            modifier = Modifier.fillMaxWidth().testTag("withdrawal_destination_input"),
                            textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                            cursorBrush = SolidColor(Color(0xFFD4AF37))
                        )
                    }

                    HorizontalDivider(color = Color(0xFF1E2538))

                    // Remarks are optional: the submit handler never checks them, and they are
                    // passed to processWithdrawal as typed, including when empty.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        if (customerReason.isEmpty()) {
                            Text("Settlement remarks / instruction (Optional)", color = Color.White.copy(alpha = 0.3f), fontSize = 13.sp)
                        }
                        BasicTextField(
                            value = customerReason,
                            onValueChange = { customerReason = it },
                            modifier = Modifier.fillMaxWidth().testTag("withdrawal_reason_input"),
                            textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                            cursorBrush = SolidColor(Color(0xFFD4AF37))
                        )
                    }
                }
            }

            // Target Channel selector
            item {
                Text("SELECT CASH-OUT LIQUIDITY RAIL:", color = Color(0xFFD4AF37), fontWeight = FontWeight.Bold, fontSize = 11.sp)
            }

            // Declared inside the LazyColumn builder, so the list is rebuilt on every
            // recomposition. Each entry becomes its own lazy item below.
            val methods = listOf("Bank Transfer", "eSewa", "Khalti", "ConnectIPS")
            // One selectable row per method. The selection is single-choice because every row
            // compares against the one selectedMethod value.
            items(methods) { method ->
                val isSelected = selectedMethod == method
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = if (isSelected) Color(0xFFD4AF37) else Color(0xFF1E2538),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .background(if (isSelected) Color(0xFFD4AF37).copy(alpha = 0.06f) else Color(0xFF161B26), RoundedCornerShape(6.dp))
                        .clickable {
                            // Changing the method keeps the amount and destination, and it
                            // immediately changes the destination hint and the submit button
                            // label.
                            selectedMethod = method
                        }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon comes from an if/else chain on the method name. Any name not
                        // matched earlier, here "ConnectIPS", falls through to the Language icon.
                        Icon(
                            imageVector = if(method == "Bank Transfer") Icons.Filled.AccountBalance else if(method == "eSewa") Icons.Filled.Smartphone else if(method == "Khalti") Icons.Filled.AccountBalanceWallet else Icons.Filled.Language,
                            contentDescription = method,
                            tint = if (isSelected) Color(0xFFD4AF37) else Color(0xFF8A94A6),
                            modifier = Modifier.size(14.dp)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = method,
                            color = if (isSelected) pureWhite else Color(0xFF8A94A6),
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            fontSize = 11.sp
                        )
                    }
                    // The trailing check icon appears only on the selected row, alongside its gold
                    // border and tinted background.
                    if (isSelected) {
                        Icon(Icons.Filled.CheckCircle, contentDescription = "Selected", tint = Color(0xFFD4AF37), modifier = Modifier.size(14.dp))
                    }
                }
            }

            // Error & success messages with the submit button
            item {
                // Both banners are rendered above the submit button in the same lazy item, so they
                // move with it as the list scrolls.
                if (errorMessage != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF2C1E21), RoundedCornerShape(8.dp))
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(16.dp), tint = softRed)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(errorMessage!!, color = softRed, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
                if (successMessage != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF1B2E24), RoundedCornerShape(8.dp))
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(16.dp), tint = softGreen)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(successMessage!!, color = softGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The checks run in a fixed order and stop at the first failure. Text that does
                // not parse, such as "1,000" or "", becomes 0.0 and reports the minimum error, not
                // a format error. With a balance of 800, an amount of "1000" passes the minimum
                // and fails the balance check. A blank or whitespace-only destination is caught
                // only after both amount checks pass.
                Button(
                    onClick = {
                        errorMessage = null
                        successMessage = null
                        val amt = withdrawalAmount.toDoubleOrNull() ?: 0.0
                        if (amt < 500.0) {
                            errorMessage = "Minimum withdrawal amount is Rs. 500"
                        } else if (amt > balance) {
                            errorMessage = "Insufficient reserve funds in your account register."
                        } else if (destinationInfo.isBlank()) {
                            errorMessage = "Please specify target route routing instructions."
                        } else {
                            // Passing validation only opens the PIN dialog; nothing is sent yet.
                            // The PIN text and error flag are reset so every dialog opening starts
                            // clean.
                            pinAttempt = ""
                            isPinError = false
                            showPinDialog = true
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(56.dp).testTag("withdrawal_submit_button"),
                    enabled = !isSubmitting,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD4AF37))
                ) {
                    // The spinner replaces the label while a request is in flight. The button's
                    // enabled flag also goes false then, so it cannot be tapped again.
                    if (isSubmitting) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color(0xFF0B0E14), strokeWidth = 2.5.dp)
                    } else {
                        // For non-bank methods, the label repeats the amount text exactly as
                        // typed, with "0" when it is empty. It is not parsed or formatted here, so
                        // "abc" would appear as "NPR abc".
                        val label = if (selectedMethod == "Bank Transfer") {
                            "Submit Bank Withdrawal Claim"
                        } else {
                            "Authorize Outbound Transfer: NPR ${withdrawalAmount.ifEmpty { "0" }}"
                        }
                        Text(label, color = Color(0xFF0B0E14), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Local liquidations archive section title
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        "LOCAL PAYOUT RECORDS",
                        color = Color(0xFFD4AF37),
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        letterSpacing = 1.sp
                    )
                }
            }

            // A single placeholder item is emitted when no withdrawals exist. Otherwise one item
            // is emitted per withdrawal, in the order the view model's list provides.
            if (withdrawals.isEmpty()) {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Settlements archive is clean.", color = Color(0xFF8A94A6), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                // Each card reads referenceNumber, paymentMethod, nprAmount, dateString and status
                // from the transaction. No key is given, so items are tracked by their position.
                items(withdrawals) { wd ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF161B26), RoundedCornerShape(8.dp))
                            .border(1.dp, Color(0xFF1E2538).copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    imageVector = Icons.Filled.AccountBalanceWallet,
                                    contentDescription = null,
                                    tint = Color(0xFF8A94A6),
                                    modifier = Modifier.size(18.dp)
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                    Text(
                                        text = "ID: ${wd.referenceNumber}",
                                        color = pureWhite,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 13.sp
                                    )
                                    Text("VIA ${wd.paymentMethod}", color = Color(0xFF8A94A6), fontSize = 10.sp)
                                }
                            }
                            // toLong drops the fractional part without rounding, so an amount of
                            // 1250.75 shows as "−Rs. 1250". The leading sign is a minus character,
                            // not an ASCII hyphen.
                            Text("−Rs. ${wd.nprAmount.toLong()}", color = Color(0xFFD32F2F), fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }

                        HorizontalDivider(color = Color(0xFF1E2538).copy(alpha = 0.3f))

                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                            Text("DATE: ${wd.dateString}", color = Color(0xFF8A94A6), fontSize = 9.sp, fontWeight = FontWeight.Bold)

                            // Only the exact status "Pending" gets the red spinner badge. Any
                            // other status, including other casings or unknown values, gets the
                            // green check badge.
                            val isClearing = wd.status == "Pending"
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .background(
                                        if (isClearing) Color.Red.copy(alpha = 0.15f) else softGreen.copy(alpha = 0.1f),
                                        RoundedCornerShape(4.dp)
                                    )
                                    .border(
                                        1.dp,
                                        if (isClearing) Color.Red.copy(alpha = 0.3f) else softGreen.copy(alpha = 0.2f),
                                        RoundedCornerShape(4.dp)
                                    )
                                    .padding(horizontal = 6.dp, vertical = 3.dp)
                            ) {
                                // Both branches add the same 4.dp spacer, so the status text lines
                                // up the same way whichever indicator comes first.
                                if (isClearing) {
                                    CircularProgressIndicator(modifier = Modifier.size(10.dp), color = Color.Red)
                                    Spacer(modifier = Modifier.width(4.dp))
                                } else {
                                    Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = softGreen, modifier = Modifier.size(10.dp))
                                    Spacer(modifier = Modifier.width(4.dp))
                                }
                                Text(
                                    text = wd.status.uppercase(),
                                    color = if (isClearing) Color.Red else softGreen,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }
            }

            // Bottom padding so the last history card can scroll clear of the screen edge.
            item { Spacer(modifier = Modifier.height(40.dp)) }
        }
    }

    // Confirm pin processing prompt inside a Dialog overlay scope
    if (showPinDialog) {
        // The dialog sits outside the Scaffold and is drawn only while showPinDialog is true.
        // Tapping outside or pressing back closes it only when no request is running.
        AlertDialog(
            onDismissRequest = { if (!isSubmitting) showPinDialog = false },
            // The dialog sizes itself: at the platform's default width the PIN field's dialog never settles under Robolectric.
            properties = DialogProperties(usePlatformDefaultWidth = false),
            shape = RoundedCornerShape(16.dp),
            containerColor = pureWhite,
            title = {
                Text("Transaction Voucher Security PIN", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
            },
            text = {
                Column {
                    // Instruction text shown above the PIN field.
                    Text(
                        "Enter your 4-digit security PIN to authorize this cash withdrawal. Default PIN is '1234' if you have not configured a custom one.",
                        color = softGray,
                        fontSize = 11.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    OutlinedTextField(
                        value = pinAttempt,
                        onValueChange = {
                            if (it.length <= 4 && it.all { c -> c.isDigit() }) {
                                // An edit is accepted only if the whole new value is at most four
                                // characters and all digits. Otherwise the field keeps its
                                // previous value; pasting "12a", for example, changes nothing.
                                pinAttempt = it
                            }
                        },
                        modifier = Modifier.fillMaxWidth().testTag("withdrawal_pin_field"),
                        textStyle = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 8.sp,
                            textAlign = TextAlign.Center
                        ),
                        placeholder = { Text("•   •   •   •", fontSize = 24.sp, color = Color.LightGray, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = luxuryGold,
                            unfocusedBorderColor = borderGray
                        )
                    )
                    // Shown after a failed confirm and left visible while the user retypes, until
                    // the dialog is reopened.
                    if (isPinError) {
                        Text(
                            "Incorrect security PIN. Default is '1234'.",
                            color = softRed,
                            fontSize = 10.sp,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val phoneNumber = userProfile?.phoneNumber ?: ""
                        if (pinAttempt.length == 4 && viewModel.verifyTransactionPin(phoneNumber, pinAttempt)) {
                            // When the PIN has exactly four digits and verifyTransactionPin
                            // accepts it, the dialog closes before the request starts. If the
                            // profile is null, an empty phone number is passed in. A shorter PIN
                            // such as "12" skips the verify call entirely, because &&
                            // short-circuits.
                            showPinDialog = false
                            isSubmitting = true
                            // The request runs in the screen's coroutine scope. The state writes
                            // after it happen when processWithdrawal returns, and they recompose
                            // the main form.
                            coroutineScope.launch {
                                // Parses the amount text again, reading the state at confirmation
                                // time instead of reusing the value checked in the submit handler.
                                val amt = withdrawalAmount.toDoubleOrNull() ?: 0.0
                                val result = viewModel.processWithdrawal(
                                    amntNpr = amt,
                                    methodName = selectedMethod,
                                    destination = destinationInfo,
                                    reason = customerReason
                                )
                                // Cleared before the result is handled, so the buttons are
                                // re-enabled whether the request succeeded or failed.
                                isSubmitting = false
                                // On success, all three text fields are emptied while
                                // selectedMethod is kept, so the next withdrawal starts with the
                                // same method.
                                if (result.isSuccess) {
                                    withdrawalAmount = ""
                                    destinationInfo = ""
                                    customerReason = ""
                                    successMessage = "Withdrawal request placed in clerical queue successfully. Settle timeline: 12 - 24 Hours."
                                    errorMessage = null
                                } else {
                                    // The failure text comes from the Result's exception message,
                                    // with a fixed fallback when there is no exception or it
                                    // carries no message.
                                    errorMessage = result.exceptionOrNull()?.message ?: "Settlement transfer protocol rejected."
                                    successMessage = null
                                }
                            }
                        } else {
                            // Any failed attempt keeps the dialog open and shows the error text.
                            // pinAttempt is not cleared, so the user edits the existing digits.
                            isPinError = true
                        }
                    },
                    enabled = !isSubmitting,
                    colors = ButtonDefaults.buttonColors(containerColor = luxuryGold)
                ) {
                    if (isSubmitting) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = pureWhite)
                    } else {
                        Text("Confirm & Authorize", color = pureWhite, fontWeight = FontWeight.Bold)
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showPinDialog = false }, enabled = !isSubmitting) {
                    // Cancel closes the dialog without changing the form, so reopening it through
                    // the submit button revalidates the same values.
                    Text("Cancel", color = softGray)
                }
            }
        )
    }
}
