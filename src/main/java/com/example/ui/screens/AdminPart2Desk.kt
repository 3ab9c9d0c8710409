/*
 * Admin desk screens in Compose: the Smart Saver approval queue and plan list, referral reward
 * settings with connections and corporate rewards, the support inbox with replies, the staff
 * action dialogs, and a security desk. The security desk covers the permission matrix, sign-in
 * sessions, a risk feed built from the audit trail, the master password change and test
 * environment buttons. Reads come from the view model's flows through collectAsState, so each
 * recomposition shows the latest lists. Writes run through view model calls or suspend helpers
 * launched in rememberCoroutineScope. Dialogs are driven by nullable state: a non-null value shows
 * the dialog, and setting it to null hides it.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ReferralConnection
import com.example.data.model.SmartSaverPlan
import com.example.data.model.SupportTicket
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.updateSettings
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// The admin panel's Smart Saver desk, referral program, support inbox and the staff and
// security pieces (staff actions, permission matrix, sessions, risk feed, admin password, test environment).

private fun deskDate(millis: Long) = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.US).format(java.util.Date(millis))

/**
 * Always four decimals, so 1.5 becomes "1.5000". String.format uses the default locale, so the
 * decimal separator follows the device setting.
 */
private fun grams(value: Double) = "%.4f".format(value)

// ---------------------------------------------------------------- Smart Saver desk

@Composable
internal fun AdminSmartSaver(viewModel: BullionViewModel) {
    // Three flows feed the desk: plans for the main list, users for each plan row, and vaults for
    // the approval queue.
    val plans by viewModel.allSmartSaverPlans.collectAsState()
    val users by viewModel.allUsers.collectAsState()
    val vaults by viewModel.allVaults.collectAsState()
    // Holds the plan whose detail dialog is open, or null when no dialog is shown.
    val selectedPlanForDetail = remember { mutableStateOf<SmartSaverPlan?>(null) }
    // These three states are created here and handed to every pending item's content. The message
    // line above the queue reads actionMessage and actionIsError.
    val isLoadingAction = remember { mutableStateOf(false) }
    val actionIsError = remember { mutableStateOf(false) }
    val actionMessage = remember { mutableStateOf("") }
    // A plan waiting for approval is a Smart Saver vault (as the repository tells them apart) in PENDING or PENDING_APPROVAL.
    val pending = vaults.filter {
        (it.isSip || it.vaultType.contains("Saver") || it.vaultType.contains("sip", ignoreCase = true)) && it.status in listOf("PENDING", "PENDING_APPROVAL")
    }
    // A plan counts once if its status is FAILED in any letter case, or if it has at least one
    // failed debit. For example, statuses "failed", "ACTIVE" with 2 failed debits and "ACTIVE"
    // with 0 give 2.
    val failing = plans.count { it.status.uppercase() == "FAILED" || it.failedDebits > 0 }
    AdminList {
        heading("Plans waiting for approval (${pending.size})")
        // Only drawn while a message is set; actionIsError chooses red over green.
        if (actionMessage.value.isNotEmpty()) item { Text(actionMessage.value, color = if (actionIsError.value) SoftRed else SoftGreen, fontSize = 12.sp) }
        // No key is given, so pending items are identified by position. Approve and reject go in
        // as references to the view model's functions.
        items(pending.size, contentType = SipOperationsDeskContentType(SipOperationsDeskNoItemKey, pending)) {
            // The helper returns an item lambda, which is called right away with this
            // LazyItemScope and the index.
            SipOperationsDeskItemContent(pending, viewModel::approvePendingSip, viewModel::rejectPendingSip, isLoadingAction, actionIsError, actionMessage)(this, it)
        }
        heading("Smart Saver plans (${plans.size}; $failing with failed debits)")
        // Keyed by planId, and lazy list keys must be unique, so two plans sharing a planId would
        // clash. The row receives selectedPlanForDetail so it can open the dialog below.
        items(plans.size, AdminSmartSaverTabItemKey({ it.planId }, plans), AdminSmartSaverTabItemContentType(SmartSaverTabNoItemKey, plans)) {
            AdminSmartSaverTabItem(it, plans, users, selectedPlanForDetail)
        }
    }
    // Both dismissing and Close clear the selection, which removes the dialog.
    selectedPlanForDetail.value?.let { plan ->
        AlertDialog(
            onDismissRequest = { selectedPlanForDetail.value = null },
            title = { Text(plan.title.ifEmpty { "Smart Saver plan" }) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${plan.customerName} · ${plan.customerPhone} · ${plan.customerMeroGoldId}")
                    // "%,.2f" adds thousands grouping, so 12500.5 shows as "12,500.50".
                    Text("${plan.metal} · Rs. ${"%,.2f".format(plan.installmentAmount)} ${plan.frequency} · ${plan.status}")
                    Text("Started ${plan.startDateReadable} · next debit ${plan.nextDebitDateReadable}")
                    Text("Invested Rs. ${"%,.2f".format(plan.totalInvested)} · ${grams(plan.totalMetalAccumulated)} g · fees Rs. ${"%,.2f".format(plan.totalFeesPaid)}")
                    // Shows progress as completed of total, next to the counts of paid and failed
                    // debits.
                    Text("${plan.completedInstallments} of ${plan.totalInstallments} installments · ${plan.successfulDebits} paid, ${plan.failedDebits} failed")
                }
            },
            confirmButton = { TextButton(onClick = { selectedPlanForDetail.value = null }) { Text("Close") } }
        )
    }
}

/**
 * Card body for a plan with failed debits. hasInsufficientNpr is decided by the caller; this body
 * only shows it, as red text and a warning suffix on the wallet line.
 */
@Composable
internal fun AdminSmartSaverTabDebitCardContent(plan: SmartSaverPlan, hasInsufficientNpr: Boolean, nprBalance: Double) = Column(Modifier.padding(12.dp)) {
    // An empty customer name falls back to the phone number, here and in the other cards.
    Text("${plan.customerName.ifEmpty { plan.customerPhone }} · ${plan.title}", color = SlateDark, fontWeight = FontWeight.Bold)
    Text("${plan.failedDebits} failed debit(s) · Rs. ${"%,.2f".format(plan.installmentAmount)} ${plan.frequency} · ${plan.status}", color = SoftRed, fontSize = 12.sp)
    Text(
        "Wallet Rs. ${"%,.2f".format(nprBalance)}" + if (hasInsufficientNpr) " · not enough for the next installment" else "",
        color = if (hasInsufficientNpr) SoftRed else SoftGray, fontSize = 12.sp
    )
}

/**
 * Card body for a plan without failures. Progress shows as completed/total, for example "3/12".
 */
@Composable
internal fun AdminSmartSaverTabOkCardContent(plan: SmartSaverPlan) = Column(Modifier.padding(12.dp)) {
    Text("${plan.customerName.ifEmpty { plan.customerPhone }} · ${plan.title}", color = SlateDark, fontWeight = FontWeight.Bold)
    Text(
        "${plan.metal} · Rs. ${"%,.2f".format(plan.installmentAmount)} ${plan.frequency} · ${plan.completedInstallments}/${plan.totalInstallments} · ${plan.status}",
        color = SoftGray, fontSize = 12.sp
    )
}

// A plan waiting for approval; its buttons wait while a decision is being made.
@Composable
internal fun SipDraftCard(vault: VaultItem, onApprove: () -> Unit, onReject: () -> Unit, isLoading: Boolean) = Card(
    Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
    colors = CardDefaults.cardColors(containerColor = PureWhite), border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.5f))
) {
    // Shows the title, the customer or their phone, and the locked grams with metal and vault
    // type.
    Column(Modifier.padding(12.dp)) {
        Text("${vault.title} · ${vault.customerName.ifEmpty { vault.phoneNumber }}", color = SlateDark, fontWeight = FontWeight.Bold)
        Text("${grams(vault.lockedAmountGrams)} g ${vault.metalType} · ${vault.vaultType} · ${vault.status}", color = SoftGray, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons stay disabled while isLoading is true, so a second decision can't start
            // mid-call. The test tag carries the vault id so each card's button can be found.
            Button(onClick = onApprove, enabled = !isLoading, modifier = Modifier.testTag("approve_sip_${vault.id}")) { Text("Approve") }
            OutlinedButton(onClick = onReject, enabled = !isLoading) { Text("Reject") }
        }
    }
}

// ---------------------------------------------------------------- referral program and corporate rewards

@Composable
internal fun AdminReferrals(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val referrals by viewModel.allReferrals.collectAsState()
    val corporateRewards by viewModel.allCorporateRewards.collectAsState()
    val settings by viewModel.platformSettings.collectAsState()
    // remember is keyed on the saved value, so when settings emit a different reward type, the
    // local choice resets to it. Any unsaved chip selection is lost at that point. The two amounts
    // below behave the same way.
    val rewardType = remember(settings.referralRewardType) { mutableStateOf(settings.referralRewardType) }
    // Amounts are edited as text: 0.5 starts as "0.5" and is parsed back on save.
    val referrerReward = remember(settings.referrerRewardAmount) { mutableStateOf(settings.referrerRewardAmount.toString()) }
    val refereeReward = remember(settings.refereeRewardAmount) { mutableStateOf(settings.refereeRewardAmount.toString()) }
    // Connections are grouped by referrer phone into (phone, list) pairs, ordered with the given
    // comparator, and cut to at most five.
    val topReferrers = referrals.groupBy { it.referrerPhone }.toList().sortedWith(PairListSizeDescendingComparator()).take(5)
    AdminList {
        heading("Referral rewards")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Only GOLD and SILVER are offered. If the settings hold any other type, no
                    // chip shows as selected.
                    listOf("GOLD", "SILVER").forEach { type -> FilterChip(rewardType.value == type, { rewardType.value = type }, { Text(type) }) }
                }
                Field(referrerReward, "Referrer reward (g)", "referrer_reward")
                Field(refereeReward, "New customer reward (g)", "referee_reward")
                // Both fields must parse as Double, or a toast appears and nothing is saved. "abc"
                // gives null, while "0.25" is saved as 0.25.
                Button(onClick = {
                    val referrer = referrerReward.value.toDoubleOrNull()
                    val referee = refereeReward.value.toDoubleOrNull()
                    if (referrer == null || referee == null) Toast.makeText(context, "Enter both rewards in grams.", Toast.LENGTH_SHORT).show()
                    else scope.launch {
                        // The success toast comes after this call in the same coroutine, so it
                        // shows only once updateSettings returns.
                        viewModel.updateSettings("Updated referral rewards") {
                            referralRewardType = rewardType.value; referrerRewardAmount = referrer; refereeRewardAmount = referee
                        }
                        Toast.makeText(context, "Referral rewards saved.", Toast.LENGTH_SHORT).show()
                    }
                }) { Text("Save referral rewards") }
            }
        }
        heading("Top referrers")
        // Each pair is destructured into the phone and its list of connections.
        items(topReferrers) { (phone, list) -> Text("$phone · ${list.size} referral(s)", color = SlateDark) }
        heading("Connections (${referrals.size})")
        // Keyed by connection id, so ids must be distinct. The key helper gets the item as Any,
        // hence the cast.
        items(referrals.size, ReferralItemsKeyLambda({ (it as ReferralConnection).id }, referrals), ReferralItemsContentTypeLambda(ReferralItemsNoKeyLambda, referrals)) {
            // The current chip choice is passed so cards without their own reward type can show
            // it.
            ReferralItemContent(referrals, rewardType)(this, it)
        }
        heading("Corporate rewards (${corporateRewards.size})")
        // Corporate rewards have no key and are placed by position.
        items(corporateRewards) { r ->
            Text("${r.corporateName} → ${r.employeeName.ifEmpty { r.employeePhone }} · ${grams(r.amountGrams)} g ${r.metalType} · ${r.scheduledDate} · ${r.status}", color = SlateDark, fontSize = 13.sp)
        }
    }
}

/**
 * Returns a ColumnScope lambda rather than drawing, so the caller decides where to invoke it.
 */
internal fun ReferralRewardCardContent(connection: ReferralConnection, rewardTypeDelegate: MutableState<*>): @Composable ColumnScope.() -> Unit = {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(
                "${connection.referrerName.ifEmpty { connection.referrerPhone }} → ${connection.refereeName.ifEmpty { connection.refereePhone }}",
                color = SlateDark, fontWeight = FontWeight.Bold, fontSize = 13.sp
            )
            // Shows the connection's own reward type. When that is empty, it shows the chip
            // currently chosen on this screen, even if unsaved.
            Text(
                "${connection.referralCodeUsed} · ${deskDate(connection.dateTimeMillis)} · reward ${connection.rewardEarned} g " +
                    connection.rewardType.ifEmpty { rewardTypeDelegate.value.toString() },
                color = SoftGray, fontSize = 12.sp
            )
        }
        // The badge is green once the reward is paid and gold before. Its background is the same
        // colour at 15% opacity.
        val badge = if (connection.isRewardPaid) SoftGreen else LuxuryGold
        Column(Modifier.background(badge.copy(alpha = 0.15f), RoundedCornerShape(6.dp))) { ReferralBadgeContent(connection, badge).invoke(this) }
    }
}

// ---------------------------------------------------------------- support inbox

@Composable
internal fun AdminSupportInbox(viewModel: BullionViewModel, onClose: () -> Unit) {
    // Starts from an empty list until the flow emits, and is re-sorted on every recomposition.
    val tickets = viewModel.allSupportTickets.collectAsState(emptyList()).value.sortedWith(LastMessageTimeDescending())
    // A null value shows the ticket list, and any ticket shows its conversation instead.
    val openTicket = remember { mutableStateOf<SupportTicket?>(null) }
    // The reply draft lives at screen level, so text typed for one ticket stays after switching to
    // another until it is sent.
    val reply = remember { mutableStateOf("") }
    val ticket = openTicket.value
    if (ticket == null) AdminList {
        item { TextButton(onClick = onClose) { Text("Back to customers") } }
        heading("Support tickets (${tickets.size})")
        items(tickets) { t ->
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = PureWhite), border = BorderStroke(1.dp, BorderGray)) {
                Column(Modifier.padding(12.dp)) {
                    Text("${t.subject} · ${t.userName.ifEmpty { t.userPhone }}", color = SlateDark, fontWeight = FontWeight.Bold)
                    Text("${t.category} · ${t.status} · ${deskDate(t.lastMessageTime)}", color = SoftGray, fontSize = 12.sp)
                    Text(t.lastMessageText, color = SlateDark, fontSize = 12.sp)
                    // Stores this snapshot of the ticket. The conversation header keeps using it
                    // even if the list later changes.
                    TextButton(onClick = { openTicket.value = t }, Modifier.testTag("open_ticket_${t.ticketId}")) { Text("Open") }
                }
            }
        }
    } else {
        // Keyed on the ticket id, so the message flow is requested once per opened ticket. Without
        // the key, every recomposition would request a new flow and restart collection.
        val messages by remember(ticket.ticketId) { viewModel.getSupportMessagesForTicket(ticket.ticketId) }.collectAsState(emptyList())
        // Runs when a ticket opens or the id changes. It doesn't run again as new messages arrive
        // while the ticket stays open.
        LaunchedEffect(ticket.ticketId) { viewModel.markSupportMessagesAsSeen(ticket.ticketId) }
        AdminList {
            item { TextButton(onClick = { openTicket.value = null }) { Text("All tickets") } }
            heading("${ticket.subject} · ${ticket.userName.ifEmpty { ticket.userPhone }}")
            // isAdmin = true is passed to the shared message content.
            items(messages.size) { SupportMessageItemContent(messages, isAdmin = true)(this, it) }
            item {
                Field(reply, "Reply", "support_reply")
                // Disabled for blank text. The field is cleared right after sendSupportMessage is
                // called, without waiting for a result.
                Button(enabled = reply.value.isNotBlank(), onClick = {
                    viewModel.sendSupportMessage(ticket.ticketId, reply.value, "TEXT", null, "MeroGold Support")
                    reply.value = ""
                }) { Text("Send reply") }
            }
        }
    }
}

// ---------------------------------------------------------------- staff actions

/** The chosen staff member's actions and the edit and password-reset dialogs (staff/{phone} and users/{phone}). */
@Composable
internal fun StaffDialogs(
    viewModel: BullionViewModel, db: FirebaseFirestore, users: List<UserProfile>, isLoading: MutableState<Boolean>,
    staffList: MutableState<List<Map<String, Any>>>, roles: MutableState<List<Map<String, Any>>>,
    permissions: MutableState<Map<String, Map<String, List<String>>>>, selectedStaff: MutableState<Map<String, Any>?>,
    onLog: (String, String, String, String) -> Unit
) {
    // The selected staff map comes from the caller, while the edit and reset dialogs keep their
    // own state here.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each dialog is shown while its state holds the staff map it is for.
    val showEdit = remember { mutableStateOf<Map<String, Any>?>(null) }
    val showReset = remember { mutableStateOf<Map<String, Any>?>(null) }
    val editName = remember { mutableStateOf("") }
    val editEmail = remember { mutableStateOf("") }
    val editRole = remember { mutableStateOf("") }
    val editDept = remember { mutableStateOf("") }
    val isSavingEdit = remember { mutableStateOf(false) }
    val resetPassword = remember { mutableStateOf("") }
    val resetReason = remember { mutableStateOf("") }
    val isSavingReset = remember { mutableStateOf(false) }
    val s = selectedStaff.value
    // The action dialog hides while edit or reset is open. selectedStaff stays set, so closing
    // either one brings the action dialog back.
    if (s != null && showEdit.value == null && showReset.value == null) {
        val sPhone = s["phoneNumber"].toString()
        // A missing status counts as ACTIVE, which also makes the toggle offer Suspend.
        val sStatus = s["status"]?.toString() ?: "ACTIVE"
        AlertDialog(
            onDismissRequest = { selectedStaff.value = null },
            title = { Text(s["fullName"]?.toString() ?: "Staff Account") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("$sPhone · ${s["email"]} · ${s["role"]} · ${s["department"]} · $sStatus")
                    // Shows an empty line when lastAction is absent.
                    Text("${s["lastAction"] ?: ""}", color = SoftGray, fontSize = 12.sp)
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Copies the stored values into the fields each time, so every edit starts
                        // from the record. Missing entries become "".
                        OutlinedButton(onClick = {
                            editName.value = s["fullName"]?.toString().orEmpty(); editEmail.value = s["email"]?.toString().orEmpty()
                            editRole.value = s["role"]?.toString().orEmpty(); editDept.value = s["department"]?.toString().orEmpty()
                            showEdit.value = s
                        }) { Text("Edit") }
                        // Clears the password and reason so an earlier attempt doesn't carry over.
                        OutlinedButton(onClick = { resetPassword.value = ""; resetReason.value = ""; showReset.value = s }) { Text("Reset password") }
                        // The first argument is true exactly when the member is SUSPENDED, which
                        // is also when the button reads Reactivate.
                        OutlinedButton(onClick = {
                            scope.launch {
                                updateStaffStatus(sStatus == "SUSPENDED", db, sPhone, sStatus, context, onLog, "Admin", selectedStaff, scope, isLoading, users, staffList, roles, permissions)
                            }
                        }) { Text(if (sStatus == "SUSPENDED") "Reactivate" else "Suspend") }
                        // Deactivate and Delete pass the same shared state holders as the status
                        // toggle, each in its own coroutine.
                        OutlinedButton(onClick = {
                            scope.launch { deactivateStaffMember(db, sPhone, sStatus, context, onLog, "Admin", selectedStaff, scope, isLoading, users, staffList, roles, permissions) }
                        }) { Text("Deactivate") }
                        OutlinedButton(onClick = {
                            scope.launch {
                                // The full name goes to the helper along with the phone.
                                deleteStaffCredentials(db, sPhone, s["fullName"].toString(), context, onLog, "Admin", selectedStaff, scope, isLoading, users, staffList, roles, permissions)
                            }
                        }) { Text("Delete", color = SoftRed) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { selectedStaff.value = null }) { Text("Close") } }
        )
    }
    // Edit dialog for the staff map stored in showEdit. The four fields were filled when Edit was
    // tapped.
    showEdit.value?.let { staff ->
        AlertDialog(
            onDismissRequest = { showEdit.value = null },
            title = { Text("Edit staff member") },
            text = {
                Column {
                    // These fields have no test tag, unlike the reply and reward fields.
                    Field(editName, "Full name"); Field(editEmail, "Email"); Field(editRole, "Role"); Field(editDept, "Department")
                }
            },
            confirmButton = {
                Button(enabled = !isSavingEdit.value, onClick = {
                    isSavingEdit.value = true
                    scope.launch {
                        // Save is disabled from the tap on. This composable only sets isSavingEdit
                        // to true and hands it, with showEdit, to saveStaffEdits.
                        saveStaffEdits(db, staff["phoneNumber"].toString(), staff, context, editName, editEmail, editRole, editDept, onLog, "Admin",
                            showEdit, selectedStaff, scope, isLoading, users, staffList, roles, permissions, isSavingEdit)
                    }
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { showEdit.value = null }) { Text("Cancel") } }
        )
    }
    // Reuses the shared reset dialog. Cancel clears showReset, which brings back the action
    // dialog.
    showReset.value?.let { staff ->
        ResetPasswordDialog("${staff["fullName"]}", resetPassword, resetReason, isSavingReset.value, {
            // Set before launching, so Reset is disabled while the call runs. The state is passed
            // to resetStaffPassword.
            isSavingReset.value = true
            scope.launch {
                // The view model's resetUserPassword goes in as a function reference, with the
                // phone taken from the staff map.
                resetStaffPassword(viewModel::resetUserPassword, staff["phoneNumber"].toString(), db, context, resetPassword, resetReason, onLog, "Admin",
                    showReset, selectedStaff, scope, isLoading, users, staffList, roles, permissions, isSavingReset)
            }
        }) { showReset.value = null }
    }
}

/** The new password and the reason the reset call takes; the staff desk and the customer dialog reset through it. */
@Composable
internal fun ResetPasswordDialog(name: String, password: MutableState<String>, reason: MutableState<String>, isSaving: Boolean, onReset: () -> Unit, onDismiss: () -> Unit) =
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Reset password of $name") },
        text = { Column { Field(password, "New password"); Field(reason, "Reason") } },
        confirmButton = { Button(enabled = !isSaving && password.value.isNotBlank(), onClick = onReset) { Text("Reset") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )

// ---------------------------------------------------------------- security: matrix, sessions, risk feed, admin password

/** The sign-in sessions: every customer's registered devices (users/{phone}/devices, written at each sign-in), newest first. */
private suspend fun loadSessionLogs(db: FirebaseFirestore, users: List<UserProfile>): List<Map<String, Any>> = users.flatMap { u ->
    runCatching { db.collection("users").document(u.phoneNumber).collection("devices").get().await().documents }.getOrDefault(emptyList()).map { d ->
        d.data.orEmpty().filterValues { it != null }.mapValues { it.value!! } + mapOf(
            "fullName" to u.fullName, "phoneNumber" to u.phoneNumber, "merogoldId" to u.computedMeroGoldId, "userType" to u.accountType,
            "loginTime" to (d.getLong("lastLoginAt") ?: 0L), "os" to "Android ${d.getString("androidVersion").orEmpty()}"
        )
    }
}.sortedByDescending { it["loginTime"] as Long }

/**
 * Builds the security desk from three sources: the users flow (for sessions), the audit log flow
 * (for the risk feed) and the permissions state shared with the caller. Matrix chips edit
 * permissions in place through helper actions, and Save matrix writes the selected category.
 * Sessions load in a side effect, because each user's device list is a separate read.
 */
@Composable
internal fun AdminSecurityDesk(
    viewModel: BullionViewModel, db: FirebaseFirestore, staffList: List<Map<String, Any>>,
    permissions: MutableState<Map<String, Map<String, List<String>>>>, showSecurity: MutableState<Boolean>, onLog: (String, String, String, String) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val users by viewModel.allUsers.collectAsState()
    val logs by viewModel.allAuditLogs.collectAsState()
    // Starts on the first AdminSection entry, and chips change it.
    val selectedCategoryForMatrix = remember { mutableStateOf(AdminSection.entries.first().name) }
    val isSavingMatrix = remember { mutableStateOf(false) }
    // Filled asynchronously by the effect below, and empty until the first load finishes.
    val sessions = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val adminOldPw = remember { mutableStateOf("") }
    val adminNewPw = remember { mutableStateOf("") }
    val adminConfirmPw = remember { mutableStateOf("") }
    val adminPwSuccessMessage = remember { mutableStateOf("") }
    val adminPwErrorMessage = remember { mutableStateOf("") }
    val isUpdatingAdminPw = remember { mutableStateOf(false) }
    // Reloads whenever the users list changes, with one device read per user. A user whose read
    // fails adds no sessions. Entries without lastLoginAt get 0 and sort last.
    LaunchedEffect(users) { sessions.value = loadSessionLogs(db, users) }
    val category = selectedCategoryForMatrix.value
    // Role to allowed actions for the chosen category, or empty when the category has no entry.
    val matrix = permissions.value[category].orEmpty()
    // Staff roles come first, then roles found only in the matrix, without duplicates; the
    // "category" key is left out. For example, staff [Teller, Auditor] and keys [Auditor, Manager,
    // category] give [Teller, Auditor, Manager].
    val roleNames = (staffList.map { it["role"].toString() } + matrix.keys.filter { it != "category" }).distinct()
    // VIEW, EDIT and APPROVE always appear first, followed by any other action stored in the
    // matrix. For example, Manager: [VIEW, REFUND] gives [VIEW, EDIT, APPROVE, REFUND].
    val actions = (listOf("VIEW", "EDIT", "APPROVE") + matrix.filterKeys { it != "category" }.values.flatten()).distinct()
    // The risk feed: the audit trail with each entry's severity and module, newest first.
    val risks: List<Map<String, Any?>> = logs.sortedByDescending { it.timestamp }.map {
        // The id falls back to the numeric id when auditId is empty, so it is never null. An empty
        // module becomes a null category.
        mapOf("id" to it.auditId.ifEmpty { it.id.toString() }, "title" to it.action, "detail" to "${it.adminName}: ${it.oldValue} → ${it.newValue}",
            "severity" to it.severity, "category" to it.module.ifEmpty { null }, "timestamp" to it.timestamp)
    }
    AdminList {
        item { TextButton(onClick = { showSecurity.value = false }) { Text("Back to staff") } }
        heading("Permission matrix")
        item {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per section, matched by name. The click helper stores that name as the
                // selected category.
                AdminSection.entries.forEach { FilterChip(category == it.name, AdminStaffSelectCategoryAction(it.name, selectedCategoryForMatrix), { Text(it.displayName) }) }
            }
        }
        items(roleNames) { role ->
            Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(role, color = SlateDark)
                // A chip is selected when the action is in that role's list for the current
                // category. Taps go through AdminStaffTogglePermissionAction with the shared
                // permissions.
                actions.forEach { act -> FilterChip(act in matrix[role].orEmpty(), AdminStaffTogglePermissionAction(role, act, permissions, selectedCategoryForMatrix), { Text(act) }) }
            }
        }
        item {
            // isSavingMatrix is set here and handed to the save helper, which receives the
            // selected category and the whole permissions state.
            Button(enabled = !isSavingMatrix.value, onClick = {
                isSavingMatrix.value = true
                scope.launch { saveStaffPermissionsMatrix(db, context, selectedCategoryForMatrix, permissions, onLog, "Admin", isSavingMatrix) }
            }) { Text("Save matrix") }
        }
        heading("Sign-in sessions (${sessions.value.size})")
        // Sessions are drawn by index from the current list.
        items(sessions.value.size) { SessionItemContent(sessions.value)(this, it) }
        heading("Security and compliance feed (${risks.size})")
        // Keyed by the id built above, which is never null, so the !! holds. Audit entries with
        // the same auditId would share a key.
        items(risks.size, RiskMonitorItemsKeyLambda({ (it as Map<*, *>)["id"]!! }, risks), RiskMonitorItemsContentTypeLambda(RiskMonitorItemsNoKeyLambda, risks)) {
            SecurityComplianceItemContent(risks)(this, it)
        }
        heading("Master admin password")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Field(adminOldPw, "Current password"); Field(adminNewPw, "New password"); Field(adminConfirmPw, "Confirm new password")
                // Enabled only when the new password is non-empty and matches the confirmation.
                // For example, "abc" against "abd" keeps it disabled. The current password is not
                // checked here.
                Button(enabled = !isUpdatingAdminPw.value && adminNewPw.value.isNotEmpty() && adminNewPw.value == adminConfirmPw.value, onClick = {
                    isUpdatingAdminPw.value = true
                    adminPwSuccessMessage.value = ""; adminPwErrorMessage.value = ""
                    scope.launch {
                        // Builds the update routine around a change call that goes through
                        // logAdminPasswordChange with onLog, then invokes it in this coroutine.
                        AdminSecurityPasswordUpdate({ old, new -> logAdminPasswordChange(viewModel::changeAdminPassword, onLog, old, new) }, adminOldPw, adminNewPw,
                            adminPwSuccessMessage, adminConfirmPw, adminPwErrorMessage, isUpdatingAdminPw).invoke(this)
                    }
                }) { Text("Change admin password") }
                // At most one message is expected to be set, since both were cleared before the
                // attempt.
                if (adminPwSuccessMessage.value.isNotEmpty()) Text(adminPwSuccessMessage.value, color = SoftGreen, fontSize = 12.sp)
                if (adminPwErrorMessage.value.isNotEmpty()) Text(adminPwErrorMessage.value, color = SoftRed, fontSize = 12.sp)
            }
        }
        heading("Test environment")
        item {
            // Every message from the two calls below is shown as a short toast.
            val report: (String) -> Unit = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { viewModel.checkForSeedData(report) }) { Text("Load starting data") }
                OutlinedButton(onClick = { viewModel.resetTestEnvironment(report) }) { Text("Reset test environment", color = SoftRed) }
            }
        }
    }
}

/**
 * Returns a ColumnScope lambda for the session list item to invoke. It only formats the values it
 * is given.
 */
internal fun SessionLogDetailContent(
    isSuccess: Boolean, name: String, meroID: String, role: String, loginTime: Long, logoutTime: Long?,
    deviceInfo: String, os: String, ipAddress: String, appVersion: String
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp)) {
        Text("$name · $meroID · $role", color = SlateDark, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        Text("$deviceInfo · $os · $appVersion · $ipAddress", color = SoftGray, fontSize = 12.sp)
        // Logout is added only when present, and " · failed" is added only for unsuccessful
        // sign-ins. Times use the default time zone, so a loginTime of 0 shows 1 January 1970 plus
        // the zone offset.
        Text(
            "Signed in ${deskDate(loginTime)}" + (logoutTime?.let { " · signed out ${deskDate(it)}" } ?: "") + if (isSuccess) "" else " · failed",
            color = if (isSuccess) SoftGray else SoftRed, fontSize = 12.sp
        )
    }
}

/**
 * Returns a ColumnScope lambda. The severity colour is chosen by the caller, and an empty detail
 * line is left out.
 */
internal fun SecurityComplianceCardContent(
    detail: String, color: Color, title: String, category: String, severity: String, id: String, timestamp: Long
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = SlateDark, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            Text(severity, color = color, fontWeight = FontWeight.Bold, fontSize = 11.sp)
        }
        if (detail.isNotEmpty()) Text(detail, color = SlateDark, fontSize = 12.sp)
        // The footer shows the category, the entry id and the formatted time.
        Text("$category · $id · ${deskDate(timestamp)}", color = SoftGray, fontSize = 11.sp)
    }
}
