/*
 * Builds the admin panel's Compose sections for metal rates and fees, the product catalogue with
 * its stock and orders, wealth vaults, announcements, staff accounts and platform switches. Each
 * section collects StateFlows from one shared BullionViewModel, keeps its form inputs in
 * remembered MutableState values, and lays out rows inside AdminList with heading, item and items
 * calls. Button handlers parse the text inputs, call the view model or a helper, and report
 * results through the toast helper. The staff and reports sections also read Firestore directly:
 * loadStaffData fills three shared states that both the list and StaffDialogs read, and the two
 * platform switches stay disabled while isFetching is true.
 */
package com.example.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InventoryItem
import com.example.data.model.RedemptionOrder
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.saveNewInventoryItem
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// The admin panel's rates and fees, bullion, wealth vault, announcements, staff and
// reports/settings sections.

@Composable
internal fun Field(state: MutableState<String>, label: String, tag: String = "") =
    OutlinedTextField(state.value, { state.value = it }, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag(tag))

/**
 * Card row with a bold title, a grey subtitle that is skipped when empty, and a horizontal strip
 * for any buttons the caller passes in. With the default empty actions, the strip is still
 * composed but holds nothing.
 */
@Composable
private fun Row2(text: String, sub: String, actions: @Composable () -> Unit = {}) = Card(
    Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
    colors = CardDefaults.cardColors(containerColor = PureWhite), border = BorderStroke(1.dp, BorderGray)
) {
    Column(Modifier.padding(12.dp)) {
        Text(text, color = SlateDark, fontWeight = FontWeight.Bold)
        if (sub.isNotEmpty()) Text(sub, color = SoftGray, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { actions() }
    }
}

/**
 * Shows a short Android toast. Every section routes its success and error messages through here,
 * so they all look the same.
 */
private fun toast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

// ---------------------------------------------------------------- rates and fees

@Composable
internal fun AdminRatesFees(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prices by viewModel.metalPrices.collectAsState()
    val history by viewModel.allRateHistory.collectAsState()
    val logs by viewModel.allAuditLogs.collectAsState()
    val settings by viewModel.platformSettings.collectAsState()
    // Selected metal for the rate form. Only GOLD_24K and SILVER_999 can be picked by the buttons
    // below, and GOLD_24K is the default.
    val metal = remember { mutableStateOf("GOLD_24K") }
    val buy = remember { mutableStateOf("") }
    val sell = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val fee = remember { mutableStateOf("") }
    val dealer = remember { mutableStateOf("") }
    val vaultRates = remember { mutableStateOf("") }
    val brokerPhone = remember { mutableStateOf("") }
    val brokerPercent = remember { mutableStateOf("") }
    // Shared result callback for the dealer pricing and broker commission saves. The success flag
    // is ignored and only the message is toasted.
    val onResult: (Boolean, String) -> Unit = { _, msg -> toast(context, msg) }
    AdminList {
        heading("Live rates (per tola)")
        // Each price is formatted with "%,.2f" in the default locale, so a buy price of 215000.5
        // shows as "Rs. 215,000.50", with grouping separators and two decimals.
        items(prices.size) { i -> prices[i].let { Row2(it.name, "Buy Rs. ${"%,.2f".format(it.buyPricePerTola)} · Sell Rs. ${"%,.2f".format(it.sellPricePerTola)}") } }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The chosen id is drawn as a filled Button and the other as an
                    // OutlinedButton. Both set metal on click, so tapping the selected one again
                    // changes nothing.
                    listOf("GOLD_24K", "SILVER_999").forEach { id ->
                        (if (metal.value == id) Button(onClick = { metal.value = id }) { Text(id) } else OutlinedButton(onClick = { metal.value = id }) { Text(id) })
                    }
                }
                Field(buy, "Buy rate per tola", "rate_buy")
                Field(sell, "Sell rate per tola", "rate_sell")
                Field(note, "Note", "rate_note")
                Button(onClick = {
                    scope.launch {
                        // Blank or unparsable buy and sell texts are sent as 0.0. The call
                        // suspends in this composition's scope, then the toast shows the Result's
                        // success string, or the exception message, or "Failed" when there is no
                        // message.
                        val result = viewModel.updateMetalPrice(metal.value, buy.value.toDoubleOrNull() ?: 0.0, sell.value.toDoubleOrNull() ?: 0.0, note.value)
                        toast(context, result.getOrElse { it.message ?: "Failed" })
                    }
                }, Modifier.testTag("rate_save")) { Text("Publish rates") }
            }
        }
        heading("Fees and dealer pricing")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Field(fee, "Transfer fee % (now ${settings.transferFeePercent})", "transfer_fee")
                Button(onClick = { fee.value.toDoubleOrNull()?.let { viewModel.updateTransferFee(it) { msg -> toast(context, msg) } } }) { Text("Save transfer fee") }
                Field(dealer, "Dealer gold buy, gold sell, silver buy, silver sell (per gram)", "dealer_pricing")
                // Splits on commas, trims, keeps only parsable numbers, then requires exactly
                // four, in the order gold buy, gold sell, silver buy, silver sell. For "1,2, x,4"
                // the "x" is dropped and three remain, so "Enter four rates." is toasted instead
                // of saving.
                Button(onClick = {
                    dealer.value.split(",").mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 4 }
                        ?.let { viewModel.updateDealerPricing(it[0], it[1], it[2], it[3], onResult) } ?: toast(context, "Enter four rates.")
                }) { Text("Save dealer pricing") }
                // Same parsing as the dealer rates, but exactly seven numbers are needed. The
                // whole list goes to updateVaultRates in the month order shown in this label.
                Field(vaultRates, "Vault APR % for 1, 3, 6, 9, 12, 24, 60 months", "vault_rates")
                Button(onClick = {
                    vaultRates.value.split(",").mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 7 }
                        ?.let { viewModel.updateVaultRates(it) { msg -> toast(context, msg) } } ?: toast(context, "Enter seven rates.")
                }) { Text("Save vault rates") }
                Field(brokerPhone, "Broker mobile number", "broker_phone")
                Field(brokerPercent, "Broker commission %", "broker_percent")
                // The phone text is passed as typed. An unparsable percentage makes the click do
                // nothing.
                Button(onClick = { brokerPercent.value.toDoubleOrNull()?.let { viewModel.updateBrokerCommission(brokerPhone.value, it, onResult) } }) { Text("Save commission") }
            }
        }
        heading("Rate history")
        items(history.size, contentType = RateHistoryLogsContentTypeLambda({ null }, history)) { RateHistoryLogsItemContent(history)(this, it) }
        // Case-insensitive substring match, so actions written as "RATE_UPDATE" or "Rate change"
        // both land in this list.
        val rateAudits = logs.filter { it.action.contains("Rate", true) }
        heading("Rate changes in the audit log")
        items(rateAudits.size) { AdminMetalPricesTabItemContent(rateAudits)(this, it) }
    }
}

// ---------------------------------------------------------------- bullion catalogue and stock

@Composable
internal fun AdminBullion(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val inventory by viewModel.allInventoryItems.collectAsState()
    val name = remember { mutableStateOf("") }
    val type = remember { mutableStateOf("GOLD") }
    val weight = remember { mutableStateOf("") }
    val stock = remember { mutableStateOf("") }
    val prices by viewModel.metalPrices.collectAsState()
    val orders by viewModel.allRedemptionOrders.collectAsState()
    val users by viewModel.allUsers.collectAsState()
    // Catalogue rows follow displayOrder, while the stock rows below use the inventory in the
    // order the flow delivers it.
    val catalogue = inventory.sortedBy { it.displayOrder }
    // These four selections are shared between the list rows, which receive them, and
    // AdminBullionDialogs after the list, which gets the same state objects.
    val productToEdit = remember { mutableStateOf<InventoryItem?>(null) }
    val productToDelete = remember { mutableStateOf<InventoryItem?>(null) }
    val productToUploadImage = remember { mutableStateOf<InventoryItem?>(null) }
    val selectedOrder = remember { mutableStateOf<RedemptionOrder?>(null) }
    // Audit entries are written in a coroutine launched from this composition's scope, so callers
    // do not wait for them.
    val onLog: (String, String, String, String) -> Unit = { a, b, c, d -> scope.launch { viewModel.logAuditAction(a, b, c, d) } }
    AdminList {
        heading("Add product")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Field(name, "Product name", "product_name")
                Field(type, "Metal (GOLD or SILVER)", "product_type")
                Field(weight, "Weight (grams)", "product_weight")
                Field(stock, "Stock (units)", "product_stock")
                // A save needs a non-blank name and a weight above zero. A weight of "0" or "abc"
                // shows the toast and launches nothing.
                Button(onClick = {
                    val grams = weight.value.toDoubleOrNull()
                    if (name.value.isBlank() || grams == null || grams <= 0.0) toast(context, "Enter a name and a weight.")
                    else scope.launch {
                        // The id is "PRD_" plus the current epoch milliseconds. The metal is
                        // trimmed and upper-cased, so " gold" becomes "GOLD", and a blank or
                        // non-integer stock becomes 0.
                        viewModel.saveNewInventoryItem("PRD_${System.currentTimeMillis()}", name.value.trim(), type.value.trim().uppercase(), grams, stock.value.toIntOrNull() ?: 0)
                        // The toast reads name.value before the next line clears it, so swapping
                        // the two lines would toast an empty name. The metal field keeps its text.
                        toast(context, "${name.value} added to the catalogue.")
                        name.value = ""; weight.value = ""; stock.value = ""
                    }
                }, Modifier.testTag("product_save")) { Text("Add product") }
            }
        }
        // Seeds productToEdit with a new InventoryItem that carries a fresh PRD_ id and the GOLD
        // type, placing it in the shared edit state that the dialogs receive.
        item { TextButton(onClick = { productToEdit.value = InventoryItem(id = "PRD_${System.currentTimeMillis()}", productType = "GOLD") }) { Text("New design") } }
        heading("Catalogue (${catalogue.size})")
        items(catalogue.size) {
            AdminBullionProductsItemContent(catalogue, prices, onLog, viewModel::updateCustomInventoryItem, productToUploadImage, productToEdit, productToDelete).invoke(this, it)
        }
        heading("Stock")
        items(inventory.size) { AdminVaultInventoryItemContent(inventory, prices, viewModel::updateInventoryStock, viewModel::updateCustomInventoryItem, productToEdit, productToDelete)(this, it) }
        heading("Orders (${orders.size})")
        items(orders.size) { AdminBullionOrderItem(orders, users, orderStatusColors, selectedOrder)(this, it) }
        heading("Logistics")
        // Only orders not yet DELIVERED, REJECTED or CANCELLED are passed on, with
        // updateRedemptionStatus as the status-change callback.
        renderAdminLogisticsList(false, orders.filter { it.status !in listOf("DELIVERED", "REJECTED", "CANCELLED") }, viewModel::updateRedemptionStatus)
    }
    // Composed after AdminList, outside its lazy scope, and given the same selection states that
    // the rows receive.
    AdminBullionDialogs(viewModel, inventory, productToEdit, productToDelete, productToUploadImage, selectedOrder)
}

// ---------------------------------------------------------------- wealth vaults

@Composable
internal fun AdminWealthVault(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val vaults by viewModel.allVaults.collectAsState()
    val settings by viewModel.platformSettings.collectAsState()
    val users by viewModel.allUsers.collectAsState()
    // The reward history is re-sorted with AdminVaultRewardsDateComparator on every recomposition.
    val rewards = viewModel.allRewardHistory.collectAsState().value.sortedWith(AdminVaultRewardsDateComparator())
    val selectedVault = remember { mutableStateOf<VaultItem?>(null) }
    // Status filters split the vault list: PENDING_CLOSURE for early closure requests, PENDING or
    // PENDING_APPROVAL for Smart Saver plans, and ACTIVE past maturity for the matured list.
    val pending = vaults.filter { it.status == "PENDING_CLOSURE" }
    val pendingSips = vaults.filter { it.status in listOf("PENDING", "PENDING_APPROVAL") }
    // One timestamp per composition, used both by the maturity filter and by each vault row, so
    // both agree on what counts as past.
    val now = System.currentTimeMillis()
    // A vault counts as matured when it is ACTIVE and its maturity time lies from 1 to now
    // inclusive. A value of 0, or any future time, is left out.
    val matured = vaults.filter { it.status == "ACTIVE" && it.maturityDateMillis in 1..now }
    // Adapts approveEarlyClosure's callback, whose message may be null, to the (Boolean, String)
    // shape the pending row expects, turning null into an empty string.
    val onApprove: (String, (Boolean, String) -> Unit) -> Unit = { id, done -> viewModel.approveEarlyClosure(id) { ok, msg -> done(ok, msg.orEmpty()) } }
    // Passes null as rejectEarlyClosure's second argument and forwards the row's callback
    // unchanged.
    val onReject: (String, (Boolean, String) -> Unit) -> Unit = { id, done -> viewModel.rejectEarlyClosure(id, null, done) }
    AdminList {
        // Runs the accrual engine on demand and toasts whatever message it reports.
        item { Button(onClick = { viewModel.runAdminDailyAccrualEngine { toast(context, it) } }) { Text("Run daily reward accrual") } }
        heading("Early closure requests (${pending.size})")
        items(pending.size) { AdminVaultRewardsPendingItem(pending, settings, onApprove, context, onReject)(this, it) }
        heading("Smart Saver plans awaiting approval (${pendingSips.size})")
        items(pendingSips.size) { AdminVaultRewardsSipItem(pendingSips, viewModel::approvePendingSip, context, viewModel::rejectPendingSip)(this, it) }
        heading("Matured vaults (${matured.size})")
        items(matured.size) { i ->
            val v = matured[i]
            Row2("${v.title} · ${v.phoneNumber}", "${v.lockedAmountGrams} g ${v.metalType}") {
                // Release toasts the returned message whether or not the release succeeded.
                Button(onClick = { viewModel.adminReleaseMaturedVault(v.id) { _, msg -> toast(context, msg) } }) { Text("Release") }
            }
        }
        heading("All vaults (${vaults.size})")
        items(vaults.size) { VaultItemContent(vaults, users, now, selectedVault)(this, it) }
        heading("Reward history (${rewards.size})")
        items(rewards.size) { AdminVaultRewardsHistoryItem(rewards)(this, it) }
    }
    // Composed after the list, and reads the same selectedVault that the vault rows receive.
    VaultDetailDialog(selectedVault)
}

// ---------------------------------------------------------------- announcements

@Composable
internal fun AdminAnnouncements(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val announcements by viewModel.homeAnnouncements.collectAsState()
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf("") }
    val category = remember { mutableStateOf("GENERAL") }
    val pinned = remember { mutableStateOf(false) }
    AdminList {
        heading("New announcement")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Field(title, "Title", "announcement_title")
                Field(content, "Message", "announcement_content")
                Field(category, "Category", "announcement_category")
                // The pin switch is bound both ways to pinned.
                Row(verticalAlignment = Alignment.CenterVertically) { Switch(pinned.value, { pinned.value = it }); Text("  Pin to the top", color = SlateDark) }
                Button(onClick = {
                    if (title.value.isBlank() || content.value.isBlank()) toast(context, "Enter a title and a message.")
                    else {
                        // Title, message and category are trimmed, and the current epoch
                        // milliseconds and 0L go as the last two arguments. The toast fires as
                        // soon as this call returns, with no result to check.
                        viewModel.createAnnouncement(title.value.trim(), content.value.trim(), category.value.trim(), pinned.value, System.currentTimeMillis(), 0L)
                        toast(context, "Announcement broadcast.")
                        // Only the title and message are cleared. Category and the pin switch keep
                        // their values for the next announcement.
                        title.value = ""; content.value = ""
                    }
                }, Modifier.testTag("announcement_save")) { Text("Broadcast") }
            }
        }
        heading("Live announcements (${announcements.size})")
        items(announcements.size) { AdminPlatformSettingsAnnouncementItem(announcements, viewModel).invoke(this, it) }
    }
}

// ---------------------------------------------------------------- staff

/** Reloads the staff directory, the roles in use and the permission matrix (staff_permissions/{category}). */
internal fun loadStaffData(
    coroutineScope: CoroutineScope, isLoadingState: MutableState<Boolean>, db: FirebaseFirestore, users: List<UserProfile>, context: Context,
    staffListState: MutableState<List<Map<String, Any>>>, rolesListState: MutableState<List<Map<String, Any>>>,
    permissionsMapState: MutableState<Map<String, Map<String, List<String>>>>
) {
    // Runs in the caller's scope. The loading flag is raised first and lowered in finally, so it
    // is cleared on success and failure alike.
    coroutineScope.launch {
        isLoadingState.value = true
        try {
            // Documents with no data are skipped, and null field values are dropped so each map
            // can be typed Map<String, Any>.
            val staff = db.collection("staff").get().await().documents.mapNotNull { doc -> doc.data?.filterValues { it != null }?.mapValues { it.value!! } }
            staffListState.value = staff
            // Groups staff by role text, with a missing role grouped under an empty string. Three
            // staff with roles SUPPORT, SUPPORT and ADMIN give [{role=SUPPORT, count=2},
            // {role=ADMIN, count=1}].
            rolesListState.value = staff.groupBy { it["role"]?.toString().orEmpty() }.map { (role, list) -> mapOf("role" to role, "count" to list.size) }
            // Maps each staff_permissions document id to its fields, keeping list values as lists
            // of strings and turning any non-list field into an empty list.
            permissionsMapState.value = db.collection("staff_permissions").get().await().documents.associate { doc ->
                doc.id to (doc.data.orEmpty().mapValues { (_, v) -> (v as? List<*>)?.map { it.toString() } ?: emptyList() })
            }
        } catch (e: Exception) {
            // The two queries run in sequence. A failure in the permissions query leaves the staff
            // and role states already replaced, while the permission map keeps its previous value.
            Log.e("AdminStaff", "Error loading staff: ${e.message}")
            toast(context, "Could not load staff: ${e.message}")
        } finally {
            isLoadingState.value = false
        }
    }
}

/** One audit entry per staff operation: the action names its target. */
internal fun logStaffOperation(
    onLogAuditAction: (String, String, String, String) -> Unit, currentAdminName: String, action: String, target: String, oldValue: String, newValue: String
) = onLogAuditAction(currentAdminName, "$action: $target", oldValue, newValue)

/**
 * Shows either the security desk or the staff directory with its create form, depending on
 * showSecurity. Both read the same staffList and permissions states.
 */
@Composable
internal fun AdminStaffSecurity(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One Firestore instance, kept across recompositions and shared with the loader, the create
    // call and the dialogs.
    val db = remember { FirebaseFirestore.getInstance() }
    val users by viewModel.allUsers.collectAsState()
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val role = remember { mutableStateOf("SUPPORT") }
    val dept = remember { mutableStateOf("Operations") }
    val showCreate = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(false) }
    // isSaving is set to true before the launch and disables the create button. This screen never
    // resets it; the flag is handed to createStaffAccount.
    val isSaving = remember { mutableStateOf(false) }
    val staffList = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val roles = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val permissions = remember { mutableStateOf<Map<String, Map<String, List<String>>>>(emptyMap()) }
    val selectedStaff = remember { mutableStateOf<Map<String, Any>?>(null) }
    val showSecurity = remember { mutableStateOf(false) }
    val onLog: (String, String, String, String) -> Unit = { a, b, c, d -> scope.launch { viewModel.logAuditAction(a, b, c, d) } }
    // Keyed on Unit, so the directory loads once when this screen enters the composition. users is
    // passed as it stands at that moment.
    LaunchedEffect(Unit) { loadStaffData(scope, isLoading, db, users, context, staffList, roles, permissions) }
    // While showSecurity is true, AdminSecurityDesk replaces the whole screen, so neither the list
    // nor StaffDialogs is composed. The desk receives showSecurity so it can switch back.
    if (showSecurity.value) return AdminSecurityDesk(viewModel, db, staffList.value, permissions, showSecurity, onLog)
    AdminList {
        item { OutlinedButton(onClick = { showSecurity.value = true }) { Text("Permissions, sessions, risk feed and admin password") } }
        heading("Create staff account")
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Field(name, "Full name", "staff_name")
                Field(phone, "Mobile number", "staff_phone")
                Field(email, "Email", "staff_email")
                Field(password, "Temporary password", "staff_password")
                Field(role, "Role", "staff_role")
                Field(dept, "Department", "staff_department")
                Button(onClick = {
                    isSaving.value = true
                    scope.launch {
                        // createStaffAccount gets the view model's account creation through a
                        // lambda, every form field, the shared list states, and the loading and
                        // saving flags. "Admin" is passed as the acting admin name.
                        createStaffAccount(
                            { r, p, e, pw, n, b, m -> viewModel.createAccountByAdmin(r, p, e, pw, n, b, m) }, db, context, phone, email, password, name, role, dept,
                            onLog, "Admin", showCreate, scope, isLoading, users, staffList, roles, permissions, isSaving
                        )
                    }
                }, enabled = !isSaving.value, modifier = Modifier.testTag("staff_save")) { Text("Create staff account") }
            }
        }
        heading("Staff (${staffList.value.size})")
        // Lazy keys come from each staff map's phoneNumber read through toString, so an entry
        // without that field yields the text "null".
        items(staffList.value.size, StaffItemsKeyLookup({ (it as Map<*, *>)["phoneNumber"].toString() }, staffList.value),
            StaffItemsContentTypeLookup(StaffItemsNullKey, staffList.value)) {
            StaffItemContent(staffList.value, selectedStaff)(this, it)
        }
        heading("Roles")
        items(roles.value.size) { i -> Text("${roles.value[i]["role"]}: ${roles.value[i]["count"]}", color = SoftGray) }
    }
    // Composed after the list, with the same list states and the same selectedStaff that the rows
    // receive.
    StaffDialogs(viewModel, db, users, isLoading, staffList, roles, permissions, selectedStaff, onLog)
}

// ---------------------------------------------------------------- reports, audit and platform switches

@Composable
internal fun AdminReportsAudit(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val db = remember { FirebaseFirestore.getInstance() }
    val logs by viewModel.allAuditLogs.collectAsState()
    val inventory by viewModel.allInventoryItems.collectAsState()
    val orders by viewModel.allRedemptionOrders.collectAsState()
    val legalAudits = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val isFetching = remember { mutableStateOf(false) }
    val maintenance = remember { mutableStateOf(false) }
    val registration = remember { mutableStateOf(true) }
    // Keyed on Unit, so the switch states are loaded from Firestore once when this screen opens.
    LaunchedEffect(Unit) { loadPlatformConfig(db, isFetching, maintenance, registration) }
    AdminList {
        heading("Platform switches")
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The switch does not write maintenance itself. The new value goes to
                // saveMaintenanceMode along with both switch states, so the shown position changes
                // only when that call updates it.
                Switch(maintenance.value, { checked -> scope.launch { saveMaintenanceMode(checked, db, "Admin", viewModel, context, maintenance, registration) } },
                    Modifier.testTag("maintenance_switch"), enabled = !isFetching.value)
                Text("  Maintenance mode", color = SlateDark)
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Same pattern for registrations, with the two switch states passed in the reverse
                // order.
                Switch(registration.value, { checked -> scope.launch { saveRegistrationSettings(checked, db, "Admin", viewModel, context, registration, maintenance) } },
                    enabled = !isFetching.value)
                Text("  New registrations open", color = SlateDark)
            }
        }
        heading("Immutable audit log (${logs.size})")
        items(logs.size) { AdminImmutableAuditsItem(logs)(this, it) }
        // The settings forms receive legalAudits, and the list below reads the same state, so
        // whatever the forms write into it is listed there.
        item { AdminPlatformSettingsForms(viewModel, legalAudits) }
        heading("Legal page revisions (${legalAudits.value.size})")
        items(legalAudits.value.size) { AdminPlatformSettingsMapItem(legalAudits.value).invoke(this, it) }
        heading("Inventory report (${inventory.size})")
        items(inventory.size) { InventoryItemContent(inventory)(this, it) }
        heading("Order report (${orders.size})")
        items(orders.size) { AdminOrderItem(orders)(this, it) }
    }
}
