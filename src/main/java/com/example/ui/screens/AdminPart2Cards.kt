/*
 * Builds the admin cards, dialogs and forms for rate history, bullion products and stock,
 * redemption orders, wealth vaults, announcements, audit entries and platform settings. Most card
 * bodies hand a title and detail strings to Lines, and editable forms bind MutableState holders
 * through Fields. Dialogs are driven by nullable MutableState holders owned by the caller: a
 * non-null value shows the dialog, and closing it sets the holder back to null. Button handlers
 * call BullionViewModel methods or callbacks, or launch suspend helpers on a remembered coroutine
 * scope. The settings form also reads the Firestore collections legalPages and legalAuditLogs
 * directly.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import com.example.data.model.AuditLogEntry
import com.example.data.model.HomeAnnouncement
import com.example.data.model.InventoryItem
import com.example.data.model.PlatformSettings
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RedemptionOrder
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.VaultItem
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftOrange
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.saveCustomInventoryItem
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// The card bodies, dialogs and settings forms the admin part 2 fragments call.

internal val BrandGold = LuxuryGold

/**
 * Formats millis as day, short month name, four-digit year and 24-hour time. It uses the device
 * locale and the default time zone. A new SimpleDateFormat is created on each call, so no
 * formatter instance is shared between callers.
 */
private fun day(millis: Long) = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.getDefault()).format(java.util.Date(millis))

/**
 * Shared body for most cards: a bold title over smaller grey lines, with 12dp padding.
 */
@Composable
private fun Lines(title: String, vararg lines: String) = Column(Modifier.padding(12.dp)) {
    Text(title, color = SlateDark, fontWeight = FontWeight.Bold)
    // Blank strings are dropped, so an empty note or reason leaves no empty row. For example, a
    // rate history entry with an empty note shows only its title and one line.
    lines.filter { it.isNotBlank() }.forEach { Text(it, color = SoftGray, fontSize = 12.sp) }
}

/**
 * Each label and state pair becomes a full-width outlined field. Typing writes straight into the
 * state, so the caller reads the edited text from the same holder it passed in, in list order.
 */
@Composable
private fun Fields(fields: List<Pair<String, MutableState<String>>>) =
    fields.forEach { (label, state) -> OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }) }

// ---------------------------------------------------------------- rates and fees

internal fun RateHistoryEntryCardContent(entry: RateHistoryEntry): @Composable ColumnScope.() -> Unit = {
    Lines("${entry.metalType} · Buy ${entry.oldBuyRate} → ${entry.buyRate} · Sell ${entry.oldSellRate} → ${entry.sellRate}",
        "${day(entry.timestamp)} · ${entry.updatedBy}", entry.note)
}

/**
 * Shows an audit entry as its action, then who and when, then the old value → new value.
 */
@Composable
internal fun AdminMetalPricesTabCardContent(entry: AuditLogEntry) =
    Lines(entry.action, "${entry.adminName} · ${entry.dateString} ${entry.timeString}", "${entry.oldValue} → ${entry.newValue}")

// ---------------------------------------------------------------- bullion catalogue, stock, orders

internal class AdminBullionProductsCardContent(
    private val item: InventoryItem, private val totalCalculatedValue: Double,
    private val onLogAuditAction: (String, String, String, String) -> Unit,
    private val onUpdateCustomInventoryItem: (InventoryItem) -> Unit, private val productToUploadImage: MutableState<InventoryItem?>,
    private val productToEdit: MutableState<InventoryItem?>, private val productToDelete: MutableState<InventoryItem?>
) {
    // First row is the summary, with a 28dp canvas drawn by AdminBullionProductBackground. Second
    // row holds six text buttons, whose click handlers are objects built from the item and the
    // matching callback or state holder. Edit, Image and Delete receive the same holders that
    // AdminBullionDialogs reads, and it shows a dialog whenever one of them holds an item.
    @Composable
    fun invoke(column: ColumnScope) {
        Row(Modifier.padding(start = 12.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Canvas(Modifier.size(28.dp), onDraw = AdminBullionProductBackground(item))
            // The value uses grouping and two decimals in the default locale, so 123456.789 shows
            // as "Rs. 123,456.79" in an English locale. " · no image" is added only when imageUrl
            // is empty.
            Lines(item.name, "${item.productType} · ${item.weightGrams} g · stock ${item.stockLevel} · ${item.status}",
                "Rs. ${"%,.2f".format(totalCalculatedValue)}" + if (item.imageUrl.isEmpty()) " · no image" else "")
        }
        Row(Modifier.padding(horizontal = 4.dp)) {
            TextButton(onClick = AdminBullionProductToggleVisibility(item, onUpdateCustomInventoryItem, onLogAuditAction)) { AdminBullionProductToggleLabel(item)(this) }
            TextButton(onClick = AdminBullionProductMoveUp(item, onLogAuditAction, onUpdateCustomInventoryItem)) { Text("Up", fontSize = 9.sp) }
            TextButton(onClick = AdminBullionProductMoveDown(item, onLogAuditAction, onUpdateCustomInventoryItem)) { Text("Down", fontSize = 9.sp) }
            TextButton(onClick = AdminBullionProductEdit(item, productToEdit)) { Text("Edit", fontSize = 9.sp) }
            TextButton(onClick = AdminBullionProductUploadImage(item, productToUploadImage)) { Text("Image", fontSize = 9.sp) }
            TextButton(onClick = AdminBullionProductDelete(item, productToDelete)) { Text("Delete", color = SoftRed, fontSize = 9.sp) }
        }
    }
}

@Composable
internal fun AdminVaultInventoryDetails(
    item: InventoryItem, invStatusStr: String, prices: List<*>, tempStock: MutableState<String>, onUpdateInventoryStock: (String, Int) -> Unit,
    purInvStatusColor: Int, onUpdateCustomInventoryItem: (InventoryItem) -> Unit, editingItem: MutableState<InventoryItem?>,
    deletingItem: MutableState<InventoryItem?>
) = Column {
    // The "available" figure is whatever Int the caller passes as purInvStatusColor. It is printed
    // before the item's stockLevel and reservedStock.
    Lines(item.name, "$invStatusStr · ${item.weightGrams} g · available $purInvStatusColor of ${item.stockLevel} (reserved ${item.reservedStock})")
    Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The test tag includes the item id, so each stock field in a list can be found on its own
        // in UI tests.
        OutlinedTextField(tempStock.value, { tempStock.value = it }, Modifier.weight(1f).testTag("stock_${item.id}"), label = { Text("Stock units") }, singleLine = true)
        // Save fires only when the text parses as an Int. Blank or "12a" does nothing and leaves
        // the text as typed, while "-3" parses and is passed on unchanged.
        TextButton(onClick = { tempStock.value.toIntOrNull()?.let { onUpdateInventoryStock(item.id, it) } }) { Text("Save") }
    }
    Row(Modifier.padding(horizontal = 4.dp)) {
        // Setting the caller's holders to this item is all these buttons do; the caller decides
        // what shows for a non-null holder.
        TextButton(onClick = { editingItem.value = item }) { Text("Edit") }
        TextButton(onClick = { deletingItem.value = item }) { Text("Delete", color = SoftRed) }
    }
}

/**
 * Returns a lambda with a ColumnScope receiver, so a card can take it as its content slot.
 * Reserved and sold counts appear next to the stock level.
 */
internal fun InventoryCardBody(item: InventoryItem): @Composable ColumnScope.() -> Unit = {
    Lines(item.name, "${item.productType} · ${item.weightGrams} g · stock ${item.stockLevel} · reserved ${item.reservedStock} · sold ${item.soldStock} · ${item.status}")
}

/**
 * Only the second color of statusStyle is used here, as the status text color.
 */
@Composable
internal fun AdminBullionOrderCardContent(order: RedemptionOrder, statusStyle: Pair<Color, Color>, dateStr: String, customerName: String, meroGoldId: String) =
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An empty productName falls back to product. The weight expands to fill the row,
            // pushing the status to the right edge.
            Text("${order.productName.ifEmpty { order.product }} · ${order.grams} g", Modifier.weight(1f), color = SlateDark, fontWeight = FontWeight.Bold)
            Text(order.orderStatus, Modifier.padding(4.dp), color = statusStyle.second, fontSize = 11.sp)
        }
        Text("$customerName · $meroGoldId · $dateStr", color = SoftGray, fontSize = 12.sp)
    }

@Composable
internal fun OrderCardContent(order: RedemptionOrder) = RedemptionOrderDetail(order)

/** A physical order awaiting dispatch: the next status with the tracking number and notes (orderId, status, tracking, notes). */
@Composable
internal fun LogisticsOrderCard(order: RedemptionOrder, onUpdateRedemptionStatus: (String, String, String, String) -> Unit) {
    // The fields start from the order's stored tracking number and notes, with null shown as
    // empty. Keying remember on order.id keeps typed text across recompositions of the same order
    // but reseeds it when the card shows a different order.
    val tracking = remember(order.id) { mutableStateOf(order.trackingNumber.orEmpty()) }
    val notes = remember(order.id) { mutableStateOf(order.adminNotes.orEmpty()) }
    androidx.compose.material3.Card(Modifier.fillMaxWidth()) {
        Lines("${order.productName.ifEmpty { order.product }} · ${order.grams} g ${order.metalType} · ${order.orderStatus}",
            "${order.customerName.ifEmpty { order.phoneNumber }} · ${order.deliveryAddress}")
        Column(Modifier.padding(horizontal = 12.dp)) { Fields(listOf("Tracking number" to tracking, "Notes" to notes)) }
        Row(Modifier.padding(4.dp)) {
            // Each status button sends the order id as a string, the chosen status, and the
            // current text of both fields. The test tag joins id and status, so order 7 with
            // Shipped gets "order_7_Shipped".
            listOf("Approved", "Processing", "Shipped", "Delivered", "Rejected").forEach { status ->
                TextButton(onClick = { onUpdateRedemptionStatus(order.id.toString(), status, tracking.value, notes.value) },
                    Modifier.testTag("order_${order.id}_$status")) { Text(status, fontSize = 10.sp) }
            }
        }
    }
}

/**
 * Each pair is a background at 10% alpha followed by the full color. Map lookups are exact, so a
 * status must already be in this lowercase form to find its pair, and "Shipped" finds nothing.
 */
internal val orderStatusColors: Map<String, Pair<Color, Color>> = mapOf(
    "pending review" to (SoftOrange.copy(alpha = 0.1f) to SoftOrange), "approved" to (SoftGreen.copy(alpha = 0.1f) to SoftGreen),
    "processing" to (LuxuryGold.copy(alpha = 0.1f) to LuxuryGold), "shipped" to (LuxuryGold.copy(alpha = 0.1f) to LuxuryGold),
    "delivered" to (SoftGreen.copy(alpha = 0.1f) to SoftGreen), "rejected" to (SoftRed.copy(alpha = 0.1f) to SoftRed),
    "cancelled" to (SoftRed.copy(alpha = 0.1f) to SoftRed)
)

/** The catalogue's edit (a new design is saved, a listed one updated), delete, image-upload and order-detail dialogs. */
@Composable
internal fun AdminBullionDialogs(
    viewModel: BullionViewModel, inventory: List<InventoryItem>, productToEdit: MutableState<InventoryItem?>,
    productToDelete: MutableState<InventoryItem?>, productToUploadImage: MutableState<InventoryItem?>, selectedOrder: MutableState<RedemptionOrder?>
) {
    // The scope belongs to this composable, so coroutines launched from these dialogs are
    // cancelled when it leaves composition.
    val scope = rememberCoroutineScope()
    // Each dialog is shown while its holder is non-null. Holders are independent, so more than one
    // dialog can be open at a time.
    productToEdit.value?.let { item ->
        val fields = remember(item.id) {
            // Six fields are seeded from the item. Keying remember on item.id reseeds them when a
            // different item is edited. Their list order fixes the indices 0 to 5 that the confirm
            // handler reads from v.
            listOf("Name" to item.name, "Metal (GOLD or SILVER)" to item.productType, "Weight (grams)" to item.weightGrams.toString(),
                "Premium (Rs.)" to item.premiumNpr.toString(), "Refining charge (Rs.)" to item.refiningChargeNpr.toString(), "Stock (units)" to item.stockLevel.toString())
                .map { it.first to mutableStateOf(it.second) }
        }
        // v is read during composition, so each keystroke recomposes and the Save lambda captures
        // the latest text.
        val v = fields.map { it.second.value }
        // On Save, the name is trimmed and the metal is trimmed and uppercased, so "gold " becomes
        // "GOLD". A number that fails to parse keeps the item's old value, so a weight of "abc"
        // leaves 10.0 as 10.0. An id already in inventory is updated through the view model, while
        // any other id is saved in a launched coroutine. The dialog closes at once without waiting
        // for either call.
        AlertDialog(
            onDismissRequest = { productToEdit.value = null },
            title = { Text(item.name.ifEmpty { "New design" }) },
            text = { Column(Modifier.verticalScroll(rememberScrollState())) { Fields(fields) } },
            confirmButton = {
                Button(onClick = {
                    val edited = item.copy(name = v[0].trim(), productType = v[1].trim().uppercase(), weightGrams = v[2].toDoubleOrNull() ?: item.weightGrams,
                        premiumNpr = v[3].toDoubleOrNull() ?: item.premiumNpr, refiningChargeNpr = v[4].toDoubleOrNull() ?: item.refiningChargeNpr,
                        stockLevel = v[5].toIntOrNull() ?: item.stockLevel)
                    if (inventory.any { it.id == item.id }) viewModel.updateCustomInventoryItem(edited) else scope.launch { viewModel.saveCustomInventoryItem(edited) }
                    productToEdit.value = null
                }, Modifier.testTag("product_edit_save")) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { productToEdit.value = null }) { Text("Cancel") } }
        )
    }
    // Confirming calls deleteInventoryItem and then clears the holder. Dismissing only clears it.
    productToDelete.value?.let { item ->
        AlertDialog(
            onDismissRequest = { productToDelete.value = null },
            title = { Text("Delete ${item.name}?") },
            confirmButton = { TextButton(onClick = { viewModel.deleteInventoryItem(item); productToDelete.value = null }) { Text("Delete", color = SoftRed) } },
            dismissButton = { TextButton(onClick = { productToDelete.value = null }) { Text("Cancel") } }
        )
    }
    // The picker and its states are remembered inside this branch, so they are dropped when the
    // holder goes null and start fresh the next time the dialog opens.
    productToUploadImage.value?.let { product ->
        val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
        // statusMessage, when non-empty, replaces the URL text in the dialog body.
        // uploadProductImage receives it so the upload can report progress or errors there.
        val statusMessage = remember { mutableStateOf("") }
        // While true, this disables "Choose image", so a second upload cannot start until the
        // first sets it back.
        val isUploading = remember { mutableStateOf(false) }
        // A null uri, as when the picker is cancelled, changes nothing and starts no upload.
        val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                selectedImageUri.value = uri
                // The flag is raised before the coroutine starts, so the button is disabled from
                // the moment a file is chosen.
                isUploading.value = true
                // viewModel::updateCustomInventoryItem is passed as the callback that
                // uploadProductImage uses to store the product.
                scope.launch { uploadProductImage(product, viewModel::updateCustomInventoryItem, selectedImageUri, statusMessage, isUploading) }
            }
        }
        // The body falls back from the status message, to the current image URL, to "No image
        // yet."
        AlertDialog(
            onDismissRequest = { productToUploadImage.value = null },
            title = { Text("Image of ${product.name}") },
            text = { Text(statusMessage.value.ifEmpty { product.imageUrl.ifEmpty { "No image yet." } }) },
            confirmButton = { OutlinedButton(enabled = !isUploading.value, onClick = { picker.launch("image/*") }) { Text("Choose image") } },
            dismissButton = { TextButton(onClick = { productToUploadImage.value = null }) { Text("Close") } }
        )
    }
    selectedOrder.value?.let { order ->
        AlertDialog(
            onDismissRequest = { selectedOrder.value = null },
            title = { Text("Order ${order.orderId}") },
            text = {
                Column {
                    // RedemptionOrderDetail supplies the order summary. The line below adds the
                    // address, with null tracking and notes shown as empty.
                    RedemptionOrderDetail(order)
                    Text("${order.deliveryAddress} · tracking ${order.trackingNumber.orEmpty()} · ${order.adminNotes.orEmpty()}", color = SoftGray, fontSize = 12.sp)
                }
            },
            confirmButton = { TextButton(onClick = { selectedOrder.value = null }) { Text("Close") } }
        )
    }
}

// ---------------------------------------------------------------- wealth vaults

@Composable
internal fun adminVaultRewardsHistoryContent(entry: RewardHistoryEntry) =
    Lines("${entry.changeType} · ${"%.4f".format(entry.amountGrams)} g ${entry.metalType}",
        "${entry.phoneNumber} · ${day(entry.dateTimeMillis)} · balance ${"%.4f".format(entry.balanceAfterGrams)} g", entry.note)

/** An early-closure request: the penalty the server will deduct (the vault's own rate, else the platform's) and the two actions. */
@Composable
internal fun adminVaultRewardsPendingContent(
    item: VaultItem, platformSettings: PlatformSettings, onApproveEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit, context: Context,
    onRejectEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit
) = Column {
    // A vault rate of 0 or below counts as unset and falls back to the platform rate. For example,
    // 10 g locked with rate 0 and platform 5% gives pPercent 5, a penalty of 0.5 g and 9.5 g
    // released.
    val pPercent = item.earlyWithdrawalPenaltyPercent.takeIf { it > 0 } ?: platformSettings.vaultEarlyWithdrawPenaltyPercent
    val pAmt = item.lockedAmountGrams * pPercent / 100
    Lines("${item.title} · ${item.phoneNumber}", "${item.lockedAmountGrams} g ${item.metalType}", item.earlyClosureReason)
    // AdminVaultRewardsPenaltyContent is built from the percent, the penalty grams and the grams
    // left, and its invoke is called in place.
    with(AdminVaultRewardsPenaltyContent(pPercent, pAmt, item.lockedAmountGrams - pAmt)) { invoke() }
    Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both handlers are objects built from the callback, the vault and the context. The test
        // tag includes the vault id so the approve button for each request can be found.
        Button(onClick = ApproveEarlyClosureAction(onApproveEarlyClosure, item, context), Modifier.testTag("approve_closure_${item.id}")) { Text("Approve") }
        OutlinedButton(onClick = RejectEarlyClosureAction(onRejectEarlyClosure, item, context)) { Text("Reject") }
    }
}

/**
 * An empty title falls back to vaultType, and " · matured" is added only when isMature is true.
 */
@Composable
internal fun VaultDetailContent(vault: VaultItem, isMature: Boolean, userName: String, merogoldIdStr: String, startDateStr: String, maturityDateStr: String) =
    Lines("${vault.title.ifEmpty { vault.vaultType }} · $userName ($merogoldIdStr)",
        "${vault.lockedAmountGrams} g ${vault.metalType} at ${vault.rewardRatePercent}% · ${vault.status}" + if (isMature) " · matured" else "",
        "$startDateStr → $maturityDateStr")

// ---------------------------------------------------------------- announcements, audit, legal pages, company profile

@Composable
internal fun AnnouncementDetails(viewModel: BullionViewModel, ann: HomeAnnouncement) = Column {
    // Pinned announcements get a pin emoji before the title. An empty content string is dropped by
    // Lines.
    Lines((if (ann.isPinned) "📌 " else "") + ann.title, ann.content, "${ann.category} · ${day(ann.timestamp)}")
    // The delete handler is an object built from the view model and this announcement.
    TextButton(onClick = DeleteAnnouncementAction(viewModel, ann), Modifier.padding(horizontal = 4.dp)) { Text("Delete", color = SoftRed) }
}

/**
 * Shows an audit entry as its action, then who and when, then the old value → new value, the same
 * layout as AdminMetalPricesTabCardContent.
 */
@Composable
internal fun AdminImmutableAuditEntryContent(log: AuditLogEntry) =
    Lines(log.action, "${log.adminName} · ${log.dateString} ${log.timeString}", "${log.oldValue} → ${log.newValue}")

/**
 * Generic type arguments are erased, so this cast is not checked at runtime. The map is handed to
 * AuditDetails as is.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun MapContent(row: Map<*, *>) = AuditDetails(row as Map<String, Any>)

/** Reloads the legal-page revision log (legalAuditLogs), newest first. */
internal fun fetchLegalAudits(coroutineScope: CoroutineScope, isFetchingAudits: MutableState<Boolean>, legalAudits: MutableState<List<Map<String, Any>>>) {
    // Only a coroutine is launched, so this returns at once and callers do not wait for the list.
    coroutineScope.launch {
        isFetchingAudits.value = true
        try {
            // Documents with null data are skipped and null values removed, which lets the map be
            // typed as non-null Any. The order compares the date and time values joined by a space
            // as plain strings, in descending text order.
            legalAudits.value = FirebaseFirestore.getInstance().collection("legalAuditLogs").get().await().documents
                .mapNotNull { doc -> doc.data?.filterValues { it != null }?.mapValues { it.value!! } }
                .sortedByDescending { "${it["date"]} ${it["time"]}" }
        } catch (e: Exception) {
            // A failed load is only logged, and the previous list stays in place.
            Log.e("AdminSettings", "Error loading legal audits: ${e.message}")
        } finally {
            // The flag is cleared in finally, so it drops after success, failure or cancellation.
            isFetchingAudits.value = false
        }
    }
}

/**
 * The first string is the legalPages document id and the second is the button label. legalDocs[0]
 * is the page shown first.
 */
private val legalDocs = listOf("terms" to "Terms and Conditions", "privacy" to "Privacy Policy")

/** Legal pages (published to legalPages, read by the customer's profile), the company profile and the support channels. */
@Composable
internal fun AdminPlatformSettingsForms(viewModel: BullionViewModel, legalAudits: MutableState<List<Map<String, Any>>>) = Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val db = remember { FirebaseFirestore.getInstance() }
    // Wraps the suspend logAuditAction in a launch, so a plain four-string callback can be handed
    // to publishLegalPolicy.
    val onLog: (String, String, String, String) -> Unit = { a, b, c, d -> scope.launch { viewModel.logAuditAction(a, b, c, d) } }
    val isSaving = remember { mutableStateOf(false) }
    val isFetching = remember { mutableStateOf(false) }
    val selectedPolicy = remember { mutableStateOf(legalDocs[0]) }
    val policyContent = remember { mutableStateOf("") }
    val policyVersion = remember { mutableStateOf("1.0") }
    // The version as loaded is kept apart from the editable policyVersion, and both are passed to
    // publishLegalPolicy.
    val originalVersion = remember { mutableStateOf("1.0") }
    // Set when the page fails to load. It disables Publish so nothing is published over content
    // that was never read.
    val loadFailed = remember { mutableStateOf(false) }
    val adminName = remember { mutableStateOf("Admin") }
    // The nine profile holders and six support holders are matched by index to the labels below,
    // to the load calls and to the save calls. All four places must keep the same order.
    val profile = remember { List(9) { mutableStateOf("") } }
    val support = remember { List(6) { mutableStateOf("") } }
    // Keyed on the selected page, so switching pages cancels the running load and starts a new
    // one. A document with no content or version reads as empty text and "1.0", through the null
    // fallbacks.
    LaunchedEffect(selectedPolicy.value) {
        runCatching { db.collection("legalPages").document(selectedPolicy.value.first).get().await() }.onFailure {
            Log.e("AdminSettings", "Error loading legal page: ${it.message}")
            loadFailed.value = true
        }.getOrNull()?.let {
            loadFailed.value = false
            policyContent.value = it.getString("content").orEmpty()
            originalVersion.value = it.getString("version") ?: "1.0"
            policyVersion.value = originalVersion.value
        }
    }
    // Keyed on Unit, so this runs once each time the form enters composition. fetchLegalAudits
    // returns after launching, so the profile and support loads start without waiting for the
    // audit list. All three share the isFetching flag.
    LaunchedEffect(Unit) {
        fetchLegalAudits(scope, isFetching, legalAudits)
        loadPlatformProfile(db, isFetching, profile[0], profile[1], profile[2], profile[3], profile[4], profile[5], profile[6], profile[7], profile[8])
        loadSupportContact(db, isFetching, support[0], support[1], support[2], support[3], support[4], support[5])
    }
    Text("Legal pages", color = SlateDark, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The selected page shows as a filled button whose tap does nothing. The others are
        // outlined, and tapping one selects it, which restarts the load effect above.
        legalDocs.forEach { doc -> (if (doc == selectedPolicy.value) Button(onClick = {}) { Text(doc.second) } else OutlinedButton(onClick = { selectedPolicy.value = doc }) { Text(doc.second) }) }
    }
    Fields(listOf("Content" to policyContent, "Version" to policyVersion, "Published by" to adminName))
    if (loadFailed.value) Text("Could not load this page; publishing is disabled until it loads.", color = SoftRed, fontSize = 12.sp)
    // Publish is enabled only when no save is running and the current page loaded.
    Button(enabled = !isSaving.value && !loadFailed.value, modifier = Modifier.testTag("legal_publish"), onClick = {
        scope.launch {
            // The publish time is the moment of the tap, formatted by day and wrapped in a new
            // state object because publishLegalPolicy takes a MutableState. The scope, isFetching
            // and legalAudits are passed so it can reload the audit list.
            publishLegalPolicy(onLog, context, isSaving, selectedPolicy, policyContent, policyVersion, mutableStateOf(day(System.currentTimeMillis())),
                adminName, originalVersion, scope, isFetching, legalAudits)
        }
    }) { Text("Publish") }
    Text("Company profile", color = SlateDark, fontWeight = FontWeight.Bold)
    // zip pairs the nine labels with the nine holders and stops at the shorter list, so adding a
    // field means adding both a label and a holder.
    Fields(listOf("Company name", "Brand name", "Tagline", "Website", "Support e-mail", "Support phone", "Office address", "PAN/VAT", "Registration number").zip(profile))
    // The literal "Admin" is passed as the first argument, not the "Published by" text.
    Button(onClick = { scope.launch { saveCorporateProfile("Admin", db, viewModel, context, profile[0], profile[1], profile[2], profile[3], profile[4], profile[5], profile[6], profile[7], profile[8]) } }) {
        Text("Save company profile")
    }
    Text("Support channels", color = SlateDark, fontWeight = FontWeight.Bold)
    Fields(listOf("WhatsApp", "E-mail", "Phone", "Hours", "Emergency line", "In-app message").zip(support))
    // Support holders go in index order 0 to 5, matching the labels WhatsApp through In-app
    // message.
    Button(onClick = { scope.launch { saveSupportChannels("Admin", db, viewModel, context, support[0], support[1], support[2], support[3], support[4], support[5]) } }) {
        Text("Save support channels")
    }
}

/**
 * let makes this show nothing while the holder is null. The Close button and an outside dismiss
 * both clear the holder.
 */
@Composable
internal fun VaultDetailDialog(selectedVault: MutableState<VaultItem?>) = selectedVault.value?.let { v ->
    AlertDialog(
        onDismissRequest = { selectedVault.value = null },
        title = { Text(v.title.ifEmpty { v.vaultType }) },
        text = {
            Lines("${v.phoneNumber} · ${v.lockedAmountGrams} g ${v.metalType} · ${v.status}",
                "Reward ${v.rewardRatePercent}% · estimated ${v.estimatedRewardGrams} g · penalty ${v.earlyWithdrawalPenaltyPercent}%", v.earlyClosureReason, v.adminNote)
        },
        confirmButton = { TextButton(onClick = { selectedVault.value = null }) { Text("Close") } }
    )
}

/**
 * A pending SIP card: the target grams and status, plus approve and reject handlers built from the
 * callback, the vault and the context.
 */
@Composable
internal fun adminVaultRewardsSipContent(
    item: VaultItem, onApprovePendingSIP: (String, (Boolean, String) -> Unit) -> Unit, context: Context, onRejectPendingSIP: (String, (Boolean, String) -> Unit) -> Unit
) = Column {
    // An empty title falls back to vaultType, as in the vault detail cards.
    Lines("${item.title.ifEmpty { item.vaultType }} · ${item.phoneNumber}", "${item.targetGrams} g ${item.metalType} target · ${item.status}")
    Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = ApprovePendingSip(onApprovePendingSIP, item, context)) { Text("Approve") }
        OutlinedButton(onClick = RejectPendingSip(onRejectPendingSIP, item, context)) { Text("Reject") }
    }
}
