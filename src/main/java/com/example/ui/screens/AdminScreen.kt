/*
 * Renders the whole admin panel. A root composable keeps the chosen section and a selected
 * transaction, and dispatches to one composable per section. Each section reads the
 * BullionViewModel's StateFlows through collectAsState, recomputes filters and totals on every
 * recomposition, and sends decisions back through view-model calls, coroutines or Firestore.
 * Dialogs open whenever a remembered "selected" MutableState is non-null and close by setting it
 * back to null. The dashboard's search can switch the active section and preselect a transaction,
 * because both states are created at the root and passed down. Most action outcomes come back
 * through the Toast callback built by rememberReport.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.PermanentDrawerSheet
import androidx.compose.material3.PermanentNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.example.data.model.MerogoldRole
import com.example.data.model.NotificationEntry
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PaymentWebhookLog
import com.example.data.model.QrTransfer
import com.example.data.model.RedemptionOrder
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.components.MeroGoldPullToRefresh
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftRed
import com.example.ui.theme.WarmSand
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The admin panel, shown by MainAppEntry in admin mode: a sidebar of the AdminSection entries
 * (permanent on tablets, a drawer on phones) beside the chosen section, with pull-to-refresh and
 * the admin notifications. The panel keeps the admin's Firestore listeners running while shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminScreen(viewModel: BullionViewModel, onLogout: () -> Unit) {
    // Held at the root so the sidebar items, the top-bar title and the content `when` all read one
    // value, and so the dashboard can change it. Each change recomposes the content. The section
    // being left drops its remembered local state, so a dashboard search query starts empty again
    // when the admin returns.
    val activeSection = remember { mutableStateOf(AdminSection.DASHBOARD) }
    // Shared between AdminDashboard, whose search results receive it, and AdminTransactions, which
    // opens its detail dialog whenever it is non-null. Because it lives at the root, a transaction
    // chosen on the dashboard is still set when the Transactions section composes after the
    // switch.
    val selectedTrxDetail = remember { mutableStateOf<TransactionItem?>(null) }
    // Only the ModalNavigationDrawer branch is bound to this state. It is still handed to every
    // sidebar item and to the menu button, so both layouts share one sidebar builder.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Read from LocalConfiguration on every recomposition, so a rotation or window resize can
    // switch layouts. For example, a 900 dp wide window gets the permanent sidebar and no menu
    // icon, while a 411 dp phone gets the modal drawer and the menu button.
    val isTabletOrDesktop = LocalConfiguration.current.screenWidthDp >= 840
    // Set to true by onRefresh and then passed to refreshAdminData, together with a lambda that
    // calls startAdminFirestoreSync again. Within the panel, only that call and onRefresh receive
    // this state.
    val isRefreshing = remember { mutableStateOf(false) }
    // When true, the notifications list replaces the section content and the title reads
    // "Notifications". The sidebar items never receive this state, so picking a section while
    // notifications are open changes activeSection underneath but leaves the list showing until
    // the bell is tapped again.
    val showNotifications = remember { mutableStateOf(false) }
    // Only entries whose userId equals "ADMIN" are kept. The filter runs on every recomposition
    // over the whole collected list, and both the unread badge and the notifications screen use
    // this filtered list.
    val notifications = viewModel.allNotifications.collectAsState().value.filter { it.userId == "ADMIN" }
    // Keyed on the view model: the listeners start when the panel enters composition and stop when
    // it leaves. If a different BullionViewModel instance is passed, onDispose stops the old one's
    // sync before the new one starts.
    DisposableEffect(viewModel) {
        viewModel.startAdminFirestoreSync()
        onDispose { viewModel.stopAdminFirestoreSync() }
    }
    // Built as a lambda so that the same three-group sidebar can go into either a
    // PermanentDrawerSheet or a ModalDrawerSheet without being duplicated.
    val sidebar: @Composable () -> Unit = {
        // Three groups: daily operations, products, and the platform's own administration.
        val products = AdminSection.entries.subList(6, 11)
        val platform = AdminSection.entries.subList(11, AdminSection.entries.size)
        LazyColumn(Modifier.width(260.dp).fillMaxHeight().background(SilkWhite).padding(8.dp)) {
            // The groups are cut by position in AdminSection.entries: indices 0–5, then 6–10, then
            // 11 to the end. Reordering or inserting enum constants moves sections between groups.
            // subList(6, 11) throws IndexOutOfBoundsException if the enum ever has fewer than 11
            // constants.
            item { SidebarHeader("MeroGold Admin") }
            // The first group is added through the sidebarItems extension. The other two add one
            // item per section and build per-index content that is invoked with the item scope and
            // index. Every group receives the same layout flag, coroutine scope, drawer state and
            // activeSection.
            sidebarItems(AdminSection.entries.subList(0, 6), isTabletOrDesktop, scope, drawerState, activeSection)
            item { SidebarHeader("Products") }
            items(products.size) { AdminItemsContent8(products, isTabletOrDesktop, scope, drawerState, activeSection)(this, it) }
            item { SidebarHeader("Platform") }
            items(platform.size) { AdminItemsContent16(platform, isTabletOrDesktop, scope, drawerState, activeSection)(this, it) }
        }
    }
    // A single content lambda is shared by both drawer layouts. Only the navigation icon depends
    // on the layout: the menu button is built only when there is no permanent sidebar, and it
    // opens the drawer in a coroutine because drawerState.open() suspends.
    val content: @Composable () -> Unit = {
        Scaffold(topBar = {
            TopAppBar(
                title = { Text(if (showNotifications.value) "Notifications" else activeSection.value.displayName) },
                navigationIcon = {
                    if (!isTabletOrDesktop) IconButton(onClick = { scope.launch { drawerState.open() } }) { Icon(Icons.Default.Menu, "Menu") }
                },
                actions = {
                    IconButton(onClick = { showNotifications.value = !showNotifications.value }) {
                        // Counted on each recomposition from the ADMIN-only list. For example, 5
                        // entries with 3 unread show a badge of "3". The badge composable is
                        // emitted only when the count is above zero.
                        val unread = notifications.count { !it.read }
                        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) { Icon(Icons.Default.Notifications, "Admin notifications") }
                    }
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, "Sign out") }
                }
            )
        }) { padding ->
            MeroGoldPullToRefresh(
                isRefreshing = isRefreshing.value,
                onRefresh = {
                    isRefreshing.value = true
                    scope.launch { refreshAdminData({ viewModel.startAdminFirestoreSync() }, isRefreshing) }
                },
                modifier = Modifier.padding(padding)
            ) {
                // The notifications screen takes precedence over whatever section is active. It
                // receives the already filtered list, so it shows exactly the entries counted in
                // the badge.
                if (showNotifications.value) AdminNotifications(viewModel, notifications)
                else when (activeSection.value) {
                    // The branches cover every AdminSection constant. Because the `when` has an
                    // enum subject, adding a constant requires a branch here. Only the dashboard
                    // receives activeSection, so it is the only section that can navigate. Only
                    // Transactions shares selectedTrxDetail with it.
                    AdminSection.DASHBOARD -> AdminDashboard(viewModel, activeSection, selectedTrxDetail)
                    AdminSection.CUSTOMERS -> AdminCustomers(viewModel)
                    AdminSection.KYC -> AdminKyc(viewModel)
                    AdminSection.WALLET -> AdminWallet(viewModel)
                    AdminSection.PAYMENTS -> AdminPayments(viewModel)
                    AdminSection.TRANSACTIONS -> AdminTransactions(viewModel, selectedTrxDetail)
                    AdminSection.RATES_FEES -> AdminRatesFees(viewModel)
                    AdminSection.BULLION -> AdminBullion(viewModel)
                    AdminSection.SMART_SAVER -> AdminSmartSaver(viewModel)
                    AdminSection.WEALTH_VAULT -> AdminWealthVault(viewModel)
                    AdminSection.REFERRAL -> AdminReferrals(viewModel)
                    AdminSection.ANNOUNCEMENTS -> AdminAnnouncements(viewModel)
                    AdminSection.STAFF_SECURITY -> AdminStaffSecurity(viewModel)
                    AdminSection.REPORTS_AUDIT -> AdminReportsAudit(viewModel)
                }
            }
        }
    }
    // The layout is chosen on each composition from the width flag. PermanentNavigationDrawer
    // takes no state, which is why drawerState matters only in the modal branch.
    if (isTabletOrDesktop) {
        PermanentNavigationDrawer(drawerContent = { PermanentDrawerSheet { sidebar() } }, content = content)
    } else {
        ModalNavigationDrawer(drawerContent = { ModalDrawerSheet { sidebar() } }, drawerState = drawerState, content = content)
    }
}

/**
 * A small grey bold label. Its larger top padding separates the three sidebar groups.
 */
@Composable
private fun SidebarHeader(text: String) =
    Text(text, Modifier.padding(start = 12.dp, top = 16.dp, bottom = 6.dp), color = SoftGray, fontSize = 12.sp, fontWeight = FontWeight.Bold)

/**
 * The whole row is the click target. Selection is shown three ways: a WarmSand background, a gold
 * icon tint and bold text. The test tag uses the enum constant's name, for example
 * "admin_section_KYC", so renaming a constant changes the tag that tests look up.
 */
@Composable
internal fun SidebarItem(section: AdminSection, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(if (isSelected) WarmSand else SilkWhite, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick).padding(12.dp).testTag("admin_section_${section.name}"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is null because the display name beside the icon already labels
        // the row.
        Icon(section.icon, null, tint = if (isSelected) LuxuryGold else SoftGray)
        Spacer(Modifier.width(12.dp))
        Text(section.displayName, color = SlateDark, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)
    }
}

// A LazyColumn of screen content with the panel's spacing.
@Composable
internal fun AdminList(content: LazyListScope.() -> Unit) =
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)

/**
 * Adds exactly one list item. As a LazyListScope extension it is called inside AdminList builders
 * rather than composed directly. Its 8 dp top padding adds to the list's 8 dp spacing, so headings
 * stand further apart than ordinary rows.
 */
internal fun LazyListScope.heading(text: String) = item { Text(text, color = SlateDark, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp)) }

/**
 * The mark-all button is always the first item. It is followed either by the empty-state text or
 * by one item per notification, never both.
 */
@Composable
private fun AdminNotifications(viewModel: BullionViewModel, notifications: List<NotificationEntry>) = AdminList {
    // markAllNotificationsAsRead is called with no argument, while this screen shows only the
    // ADMIN entries.
    item { TextButton(onClick = { viewModel.markAllNotificationsAsRead() }) { Text("Mark all as read") } }
    if (notifications.isEmpty()) item { Text("No notifications.", color = SoftGray) }
    // Inside the trailing lambda, `it` is the NotificationEntry passed back to the callback, not
    // the item index, which is why `.id` is available. The outer `it` is the index, used in
    // `(this, it)`.
    items(notifications.size) { AdminNotificationItem(notifications) { viewModel.markNotificationAsRead(it.id) }(this, it) }
}

/**
 * Receives a date string that is already formatted. The weight on the date pushes the "Mark read"
 * button to the row's end, and that button exists only while the entry is unread.
 */
@Composable
internal fun AdminNotificationContent(entry: NotificationEntry, dateStr: String, onMarkNotificationRead: (NotificationEntry) -> Unit) {
    Column(Modifier.padding(12.dp)) {
        Text(entry.title, color = SlateDark, fontWeight = FontWeight.Bold)
        Text(entry.message, color = SlateDark, fontSize = 13.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(dateStr, color = SoftGray, fontSize = 11.sp, modifier = Modifier.weight(1f))
            if (!entry.read) TextButton(onClick = { onMarkNotificationRead(entry) }) { Text("Mark read") }
        }
    }
}

// ---------------------------------------------------------------- dashboard and global search

@Composable
private fun AdminDashboard(viewModel: BullionViewModel, activeSection: MutableState<AdminSection>, selectedTrxDetail: MutableState<TransactionItem?>) {
    // All three flows are collected here, and every emission recomputes the totals, pending counts
    // and search results from scratch. Nothing is cached between recompositions.
    val users by viewModel.allUsers.collectAsState()
    val transactions by viewModel.allTransactions.collectAsState()
    val orders by viewModel.allRedemptionOrders.collectAsState()
    // This state is remembered inside the dashboard, so leaving the section discards the query.
    val globalSearchQuery = remember { mutableStateOf("") }
    // A search result names the section to open (TransactionItemClick).
    val searchSection = remember { mutableStateOf("") }
    // Keyed on the section name, so the effect runs whenever that string changes. Setting it to
    // "TRANSACTIONS" finds the matching constant and sets activeSection. That switch removes this
    // dashboard from composition, and its local states with it.
    LaunchedEffect(searchSection.value) {
        AdminSection.entries.find { it.name == searchSection.value }?.let { activeSection.value = it }
    }
    // The query is trimmed, so " 98 " and "98" give the same results, and a query of spaces only
    // shows the overview instead of search results.
    val q = globalSearchQuery.value.trim()
    // Status is compared ignoring case, so "pending" and "PENDING" both count. transactionType is
    // compared exactly against "DEPOSIT" and "WITHDRAW" on the next lines.
    val pending = transactions.filter { it.status.equals("Pending", ignoreCase = true) }
    AdminList {
        item {
            // "%,.2f" groups thousands and keeps two decimals. For example, wallets of 1000.5 and
            // 250 sum to "Rs. 1,250.50". Gram totals use four decimals. Both formats follow the
            // device's default locale.
            Text("${users.size} customers · Rs. ${"%,.2f".format(users.sumOf { it.nprBalance })} in wallets · " +
                "${"%.4f".format(users.sumOf { it.goldBalanceGrams })} g gold · ${"%.4f".format(users.sumOf { it.silverBalanceGrams })} g silver", color = SlateDark)
            // Only personal kycStatus values of "PENDING" are counted here. Business and corporate
            // KYC statuses are not included in this figure.
            Text("Pending: ${pending.count { it.transactionType == "DEPOSIT" }} deposits, ${pending.count { it.transactionType == "WITHDRAW" }} withdrawals, " +
                "${users.count { it.kycStatus == "PENDING" }} KYC reviews", color = SoftGray)
            OutlinedTextField(globalSearchQuery.value, { globalSearchQuery.value = it }, Modifier.fillMaxWidth(),
                label = { Text("Search transactions and orders") }, singleLine = true)
        }
        if (q.isNotEmpty()) {
            // A transaction matches if any of the five fields contains the query, ignoring case.
            // referenceNumber may be null and is turned into an empty string first. For example,
            // "dep" matches every DEPOSIT through transactionType.
            val foundTx = transactions.filter { t -> listOf(t.phoneNumber, t.customerName, t.transactionId, t.referenceNumber.orEmpty(), t.transactionType).any { it.contains(q, true) } }
            // Orders are matched on both productName and product, so a query hits whichever of the
            // two names an order has filled in.
            val foundOrders = orders.filter { o -> listOf(o.phoneNumber, o.customerName, o.orderId, o.productName, o.product).any { it.contains(q, true) } }
            heading("Transactions (${foundTx.size})")
            // Search results use the four-argument TransactionItemContent. It receives the same
            // three states that TransactionItemClick takes, so a tapped result can open the
            // Transactions section with the query cleared. The recent list below uses the
            // two-argument overload without these states.
            items(foundTx.size) { TransactionItemContent(foundTx, searchSection, selectedTrxDetail, globalSearchQuery)(this, it) }
            heading("Orders (${foundOrders.size})")
            // Order results only display the order. No selection or navigation state is passed for
            // them.
            items(foundOrders.size) { RedemptionOrderContent(foundOrders, it) }
        } else {
            heading("Top gold holders")
            // Each line sorts a new copy of the users with the given comparator and keeps the
            // first five. take(5) simply returns fewer rows when there are fewer customers.
            items(users.sortedWith(GoldBalanceDescendingComparator()).take(5)) { HolderRow(it, "${"%.4f".format(it.goldBalanceGrams)} g") }
            heading("Top wallet balances")
            items(users.sortedWith(NprBalanceDescendingComparator()).take(5)) { HolderRow(it, "Rs. ${"%,.2f".format(it.nprBalance)}") }
            // Newest first by dateTimeMillis. sortedByDescending is stable, so transactions with
            // equal timestamps keep their flow order.
            val recent = transactions.sortedByDescending { it.dateTimeMillis }.take(5)
            heading("Recent transactions")
            items(recent.size) { TransactionItemContent(recent, it) }
        }
    }
}

/**
 * The name takes the remaining width through weight(1f), which right-aligns the bold amount on
 * every row.
 */
@Composable
private fun HolderRow(user: UserProfile, amount: String) = Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
    Text("${user.fullName} (${user.phoneNumber})", color = SlateDark, modifier = Modifier.weight(1f))
    Text(amount, color = SlateDark, fontWeight = FontWeight.Bold)
}

// A search result opens the transaction in the Transactions section.
internal fun TransactionItemClick(
    item: TransactionItem, activeSectionState: MutableState<String>, selectedTrxDetailState: MutableState<TransactionItem?>,
    globalSearchQueryState: MutableState<String>
): () -> Unit = {
    selectedTrxDetailState.value = item
    activeSectionState.value = AdminSection.TRANSACTIONS.name
    globalSearchQueryState.value = ""
}

/**
 * TransactionCardContent(item) returns a function on ColumnScope. This wraps it as a composable
 * ColumnScope lambda, and TransactionItemDetail below invokes the same content directly as an
 * extension.
 */
internal fun TransactionCardBody(item: TransactionItem): @Composable ColumnScope.() -> Unit = { TransactionCardContent(item)(this) }

@Composable
internal fun ColumnScope.TransactionItemDetail(item: TransactionItem) = TransactionCardContent(item)(this)

/**
 * Each line falls back when the primary field is empty: productName to product, customerName to
 * phoneNumber, status to orderStatus. For the amount, totalAmount is used only when above zero.
 * For example, a totalAmount of 0 with a totalCostNpr of 52000 shows "Rs. 52,000.00".
 */
@Composable
internal fun RedemptionOrderDetail(order: RedemptionOrder) = Column(Modifier.padding(12.dp)) {
    Text("${order.productName.ifEmpty { order.product }} · ${order.grams} g ${order.metalType}", color = SlateDark, fontWeight = FontWeight.Bold)
    Text("${order.customerName.ifEmpty { order.phoneNumber }} · ${order.status.ifEmpty { order.orderStatus }}", color = SoftGray, fontSize = 12.sp)
    Text("Rs. ${"%,.2f".format(order.totalAmount.takeIf { it > 0 } ?: order.totalCostNpr)}", color = SlateDark, fontSize = 12.sp)
}

// Toasts a callback's outcome (on the main thread, wherever the outcome arrives), as the panel's actions report it.
@Composable
private fun rememberReport(): (Boolean, String) -> Unit {
    val context = LocalContext.current
    // Remembered per context, so the same lambda is reused until the context changes. The Boolean
    // success flag is ignored, so successes and failures show the same kind of short Toast, with
    // only the message text differing.
    return remember(context) { { _, message -> ContextCompat.getMainExecutor(context).execute { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() } } }
}

// ---------------------------------------------------------------- customers

@Composable
private fun AdminCustomers(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val report = rememberReport()
    val allUsers by viewModel.allUsers.collectAsState()
    // This list is separate from the allUsers flow. It is filled by reloadComplianceUsers, and the
    // list and management dialog read it rather than the flow. It starts empty until the first
    // reload completes.
    val usersList = remember { mutableStateOf(emptyList<UserProfile>()) }
    val selectedUserForMgmt = remember { mutableStateOf<UserProfile?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val search = remember { mutableStateOf("") }
    val showSupportInbox = remember { mutableStateOf(false) }
    val showReset = remember { mutableStateOf(false) }
    val resetPassword = remember { mutableStateOf("") }
    val resetReason = remember { mutableStateOf("") }
    // Keyed on the collected list: each new allUsers emission cancels any reload still running and
    // starts a fresh one into usersList.
    LaunchedEffect(allUsers) { reloadComplianceUsers(viewModel, usersList) }
    // The inbox replaces the whole section through an early return, before any dialog below is
    // composed. A management dialog that was open disappears while the inbox shows, but
    // selectedUserForMgmt keeps its value and the dialog reappears when the inbox is closed.
    if (showSupportInbox.value) return AdminSupportInbox(viewModel) { showSupportInbox.value = false }
    // A blank raw search shows everyone. Otherwise the trimmed query is matched, ignoring case,
    // against full name, phone number, e-mail and user ID.
    val shown = usersList.value.filter { u -> search.value.isBlank() || listOf(u.fullName, u.phoneNumber, u.email, u.userId).any { it.contains(search.value.trim(), true) } }
    AdminList {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(search.value, { search.value = it }, Modifier.weight(1f), label = { Text("Search customers") }, singleLine = true)
                Spacer(Modifier.width(8.dp))
                Button(onClick = { showCreate.value = true }) { Text("New account") }
                TextButton(onClick = { showSupportInbox.value = true }) { Text("Support inbox") }
            }
        }
        // Items are keyed by phone number. LazyColumn requires unique keys, so two listed
        // customers with the same phoneNumber would throw at layout.
        items(shown.size, AdminCustomersTabItemKey({ it.phoneNumber }, shown), AdminCustomersTabContentTypeAt(AdminCustomersTabNoContentType, shown)) {
            AdminCustomersTabItemContent(shown, selectedUserForMgmt).invoke(this, it)
        }
    }
    // The dialog looks the customer up again by phone in usersList, so it shows the latest
    // reloaded values after an action. It falls back to the profile captured when the row was
    // tapped.
    selectedUserForMgmt.value?.let { selected ->
        val u = usersList.value.find { it.phoneNumber == selected.phoneNumber } ?: selected
        // The reset dialog takes the place of the management dialog while showReset is true.
        // Confirming launches resetUserPassword with the trimmed password and reason, then closes
        // the reset dialog at once without waiting for the result. runCatching keeps any exception
        // inside the coroutine, and its result is not used.
        if (showReset.value) ResetPasswordDialog(u.fullName, resetPassword, resetReason, false, {
            scope.launch { runCatching { viewModel.resetUserPassword(u.phoneNumber, resetPassword.value.trim(), resetReason.value.trim()) } }
            showReset.value = false
        }) { showReset.value = false }
        else AlertDialog(
            onDismissRequest = { selectedUserForMgmt.value = null },
            title = { Text(u.fullName) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${u.phoneNumber} · MeroGold ID ${u.computedMeroGoldId} · ${u.accountType}")
                    Text("KYC ${u.kycStatus} · ${if (u.isFrozen) "Frozen" else "Active"} · role ${u.roleType}")
                    Text("Rs. ${"%,.2f".format(u.nprBalance)} · ${"%.4f".format(u.goldBalanceGrams)} g gold · ${"%.4f".format(u.silverBalanceGrams)} g silver")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Authorised redemption centre", Modifier.weight(1f))
                        // There is no local switch state: the position comes from
                        // u.isRedemptionCenter. It therefore moves only after usersList holds a
                        // profile with the new value. The view model receives the requested value
                        // and the report callback.
                        Switch(u.isRedemptionCenter, { viewModel.toggleAuthorizedRedemptionStatus(u.phoneNumber, it, report) })
                    }
                    Text("Enrol as broker or partner", color = SoftGray, fontSize = 12.sp)
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Chips are offered for partner roles and BROKER only. A chip shows as
                        // selected when the customer's roleType equals the role's name. Tapping
                        // the already selected chip calls enrollBrokerOrPartner again with the
                        // same role.
                        MerogoldRole.entries.filter { it.isPartner || it == MerogoldRole.BROKER }.forEach { role ->
                            FilterChip(u.roleType == role.name, { viewModel.enrollBrokerOrPartner(u.phoneNumber, role.name, report) }, { Text(role.displayName) })
                        }
                    }
                    // The password and reason are cleared before the reset dialog opens, so input
                    // typed for a previous customer is not carried over.
                    OutlinedButton(onClick = { resetPassword.value = ""; resetReason.value = ""; showReset.value = true }) { Text("Reset password") }
                }
            },
            confirmButton = {
                TextButton(onClick = { toggleFreezeAndNotify(viewModel, u, { scope.launch { reloadComplianceUsers(viewModel, usersList) } }, context) }) {
                    // The freeze call receives a callback that reloads usersList. That reload is
                    // how this label and the list row switch between frozen and active afterwards.
                    Text(if (u.isFrozen) "Unfreeze account" else "Freeze account", color = SoftRed)
                }
            },
            dismissButton = { TextButton(onClick = { selectedUserForMgmt.value = null }) { Text("Close") } }
        )
    }
    // Drawn over the list and any management dialog. Its dismiss callback only clears showCreate.
    if (showCreate.value) CreateAccountDialog(viewModel) { showCreate.value = false }
}

/**
 * Builds one tappable customer row. The click action comes from AdminCustomersTabSelectUserAction,
 * which receives this user and the selection state that drives the management dialog.
 */
internal class AdminCustomersTabItemCardContent(private val user: UserProfile, private val selectedUserForMgmt: MutableState<UserProfile?>) {
    @Composable
    fun invoke(column: ColumnScope) {
        Row(Modifier.fillMaxWidth().clickable(onClick = AdminCustomersTabSelectUserAction(user, selectedUserForMgmt)).padding(14.dp)) {
            Column(Modifier.weight(1f)) {
                Text(user.fullName, color = SlateDark, fontWeight = FontWeight.Bold)
                Text("${user.phoneNumber} · ${user.accountType}", color = SoftGray, fontSize = 12.sp)
            }
            // A frozen account shows "FROZEN" in red in place of its KYC status. Otherwise the KYC
            // status is shown in the default dark colour.
            Text(if (user.isFrozen) "FROZEN" else "KYC ${user.kycStatus}", color = if (user.isFrozen) SoftRed else SlateDark, fontSize = 12.sp)
        }
    }
}

// The account fields of the chosen type, each held by name for submitNewAccount.
@Composable
private fun CreateAccountDialog(viewModel: BullionViewModel, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // A plain remembered map of states, created lazily by s(). Each value is a MutableState, so
    // typing recomposes the dialog. Values survive switching account type, so a full name typed
    // under PERSONAL is still there after going to BUSINESS and back.
    val form = remember { mutableMapOf<String, MutableState<String>>() }
    // getOrPut creates each state on its first lookup. "accountType" starts as "PERSONAL", and
    // every other key starts blank.
    fun s(key: String) = form.getOrPut(key) { mutableStateOf(if (key == "accountType") "PERSONAL" else "") }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val type = s("accountType")
    // The type-specific fields come first, then the four common fields. PERSONAL shows 6 + 4 = 10
    // fields and BUSINESS 8 + 4 = 12. Any type value other than BUSINESS or CORPORATE falls back
    // to the personal list.
    val fields = when (type.value) {
        "BUSINESS" -> listOf("businessName" to "Business name", "busRegistrationNumber" to "Registration number", "busPAN" to "PAN",
            "busMobile" to "Business mobile", "busEmail" to "Business e-mail", "busRepresentativeName" to "Representative",
            "busRepMobile" to "Representative mobile", "busRepCitizenship" to "Representative citizenship no.")
        "CORPORATE" -> listOf("orgName" to "Organisation name", "orgRegNumber" to "Registration number", "orgTaxNumber" to "Tax number",
            "orgMobile" to "Organisation mobile", "orgEmail" to "Organisation e-mail", "corpRepName" to "Representative",
            "corpRepDesignation" to "Designation", "corpRepMobile" to "Representative mobile")
        else -> listOf("fullName" to "Full name", "dob" to "Date of birth", "nationality" to "Nationality",
            "citizenshipNumber" to "Citizenship number", "permanentAddress" to "Permanent address", "currentAddress" to "Current address")
    } + listOf("phone" to "Mobile number", "email" to "E-mail", "tempPassword" to "Temporary password", "notes" to "Notes")
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New customer account") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The chips write straight into the "accountType" state. The field list above
                    // is recomputed on the next recomposition, while states for fields no longer
                    // shown stay in the map.
                    listOf("PERSONAL", "BUSINESS", "CORPORATE").forEach { t -> FilterChip(type.value == t, { type.value = t }, { Text(t) }) }
                }
                // Each field looks its state up by key. Keys for the type shown are created on
                // first composition, and keys never shown are created later by s() when the submit
                // call reads them.
                fields.forEach { (key, label) -> OutlinedTextField(s(key).value, { s(key).value = it }, label = { Text(label) }, singleLine = true) }
                successMessage.value?.let { Text(it, color = SoftGreen) }
                errorMessage.value?.let { Text(it, color = SoftRed) }
            }
        },
        confirmButton = {
            Button(enabled = !isLoading.value, onClick = {
                isLoading.value = true
                scope.launch {
                    // isLoading is set to true before the launch, which disables the button.
                    // Resetting it is left to submitNewAccount, which receives it. Every field is
                    // passed positionally as a MutableState<String>, so this order must match
                    // submitNewAccount's parameters. Swapping two arguments would still compile.
                    // The fields of types not chosen are sent as well.
                    submitNewAccount(viewModel::createAccountByAdmin, onDismiss, type, s("fullName"), s("businessName"), s("orgName"), s("dob"),
                        s("nationality"), s("citizenshipNumber"), s("permanentAddress"), s("currentAddress"), s("busRegistrationNumber"), s("busPAN"),
                        s("busMobile"), s("busEmail"), s("busRepresentativeName"), s("busRepMobile"), s("busRepCitizenship"), s("orgRegNumber"),
                        s("orgTaxNumber"), s("orgMobile"), s("orgEmail"), s("corpRepName"), s("corpRepDesignation"), s("corpRepMobile"), s("phone"),
                        s("email"), s("tempPassword"), s("notes"), successMessage, errorMessage, isLoading)
                }
            }) { Text("Create account") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

// ---------------------------------------------------------------- KYC review

@Composable
private fun AdminKyc(viewModel: BullionViewModel) {
    val report = rememberReport()
    val users by viewModel.allUsers.collectAsState()
    val selectedUser = remember { mutableStateOf<UserProfile?>(null) }
    // A customer is listed if personal KYC has been submitted, or if either business or corporate
    // KYC status is anything but "none". The list is sorted newest submission first by
    // kycSubmittedAt.
    val applicants = users.filter { it.kycStatus != "NOT_SUBMITTED" || it.businessKycStatus != "none" || it.corporateKycStatus != "none" }
        .sortedByDescending { it.kycSubmittedAt }
    AdminList {
        // Only personal applications with status "PENDING" are counted. Business and corporate
        // pending states are not included.
        item { Text("${applicants.count { it.kycStatus == "PENDING" }} personal applications awaiting review", color = SoftGray) }
        // Each row's content is built with the whole list and the selection state, then invoked
        // with the item scope and index.
        items(applicants.size) { AdminKycTabItem(applicants, selectedUser).invoke(this, it) }
    }
    selectedUser.value?.let { selected ->
        val u = users.find { it.phoneNumber == selected.phoneNumber } ?: selected
        // Remembered per phone number and only while the dialog block is composed. Opening a
        // different applicant, or closing and reopening the same one, starts with an empty reason.
        val reason = remember(u.phoneNumber) { mutableStateOf("") }
        @Composable
        fun Decision(label: String, status: String, set: (String) -> Unit) {
            Text("$label: $status", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { set("APPROVED") }) { Text("Approve") }
                OutlinedButton(onClick = { set("REJECTED") }) { Text("Reject") }
            }
        }
        AlertDialog(
            onDismissRequest = { selectedUser.value = null },
            title = { Text("KYC of ${u.fullName}") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${u.phoneNumber} · PAN ${u.panNumber.ifEmpty { "-" }} · ${u.occupation.ifEmpty { "-" }} · funds: ${u.sourceOfFunds.ifEmpty { "-" }}")
                    // Counts which of the three document URLs are non-empty. For example, a front
                    // image and a selfie give "2 of 3". The URLs themselves are not shown.
                    Text("Documents: ${listOf(u.citizenshipFrontUrl, u.citizenshipBackUrl, u.selfieUrl).count { it.isNotEmpty() }} of 3", color = SoftGray)
                    OutlinedTextField(reason.value, { reason.value = it }, label = { Text("Reason (for a rejection)") })
                    // Only the personal decision sends the typed reason. Business and corporate
                    // updates are called without one. The dialog stays open after a decision, and
                    // the status text changes once the users flow emits the updated profile.
                    Decision("Personal KYC", u.kycStatus) { viewModel.updateKycStatus(u.phoneNumber, it, reason.value, report) }
                    if (u.businessKycStatus != "none") Decision("Business KYC", u.businessKycStatus) { viewModel.updateBusinessKycStatus(u.phoneNumber, it, report) }
                    if (u.corporateKycStatus != "none") Decision("Corporate KYC", u.corporateKycStatus) { viewModel.updateCorporateKycStatus(u.phoneNumber, it, report) }
                }
            },
            confirmButton = { TextButton(onClick = { selectedUser.value = null }) { Text("Close") } }
        )
    }
}

/**
 * For business rows, the name falls back from businessName to corporateName to fullName. The
 * status badge always shows the personal kycStatus, coloured green only for "APPROVED" and gold
 * for anything else.
 */
@Composable
internal fun AdminKycItemContent(profile: UserProfile, submittedDate: String, isBusiness: Boolean, accountLabel: String) {
    Row(Modifier.fillMaxWidth().padding(14.dp)) {
        Column(Modifier.weight(1f)) {
            Text(if (isBusiness) profile.businessName.ifEmpty { profile.corporateName.ifEmpty { profile.fullName } } else profile.fullName,
                color = SlateDark, fontWeight = FontWeight.Bold)
            Text("$accountLabel · ${profile.phoneNumber} · $submittedDate", color = SoftGray, fontSize = 12.sp)
        }
        Text(profile.kycStatus, color = if (profile.kycStatus == "APPROVED") SoftGreen else LuxuryGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

// ---------------------------------------------------------------- wallet requests

@Composable
private fun AdminWallet(viewModel: BullionViewModel) {
    val scope = rememberCoroutineScope()
    val report = rememberReport()
    val transactions by viewModel.allTransactions.collectAsState()
    val users by viewModel.allUsers.collectAsState()
    val selectedRequest = remember { mutableStateOf<TransactionItem?>(null) }
    // Only deposit and withdrawal transactions are kept, newest first. Pending ones are matched
    // ignoring case, and the deposit and withdrawal lists are split out of that pending subset
    // only.
    val requests = transactions.filter { it.transactionType == "DEPOSIT" || it.transactionType == "WITHDRAW" }.sortedByDescending { it.dateTimeMillis }
    val pending = requests.filter { it.status.equals("Pending", ignoreCase = true) }
    val deposits = pending.filter { it.transactionType == "DEPOSIT" }
    val withdrawals = pending.filter { it.transactionType == "WITHDRAW" }
    // Clears the selection first, which closes any open request dialog, then runs the view-model
    // call in a coroutine. A success reports its message. A failure reports the exception's
    // message, or "Failed" when the exception has none.
    fun settle(action: suspend () -> Result<String>) {
        selectedRequest.value = null
        scope.launch { action().let { report(it.isSuccess, it.getOrElse { e -> e.message ?: "Failed" }) } }
    }
    // All four callbacks take the request's Int id, and each routes through settle, so list
    // buttons and dialog buttons share the same reporting path.
    val onApproveDeposit: (Int) -> Unit = { settle { viewModel.approveDeposit(it) } }
    val onRejectDeposit: (Int) -> Unit = { settle { viewModel.rejectDeposit(it) } }
    val onApproveWithdrawal: (Int) -> Unit = { settle { viewModel.approveWithdrawal(it) } }
    val onRejectWithdrawal: (Int) -> Unit = { settle { viewModel.rejectWithdrawal(it) } }
    AdminList {
        heading("Deposit requests (${deposits.size})")
        // Deposit rows are keyed by id, so ids must be unique within the pending deposits or
        // LazyColumn throws.
        items(deposits.size, AdminDepositsTabItemKey({ it.id }, deposits), AdminDepositsTabContentTypeAt(AdminDepositsTabNoContentType, deposits)) {
            AdminDepositsTabItemContent(deposits, onApproveDeposit, onRejectDeposit).invoke(this, it)
        }
        heading("Withdrawal requests (${withdrawals.size})")
        // Withdrawal rows hand back the whole TransactionItem, which is reduced here to its id for
        // the shared callbacks.
        items(withdrawals.size) { AdminWithdrawalsTabItems(withdrawals, { onApproveWithdrawal(it.id) }, { onRejectWithdrawal(it.id) })(this, it) }
        heading("All wallet requests")
        // The full history gets the users list and selectedRequest, the state that opens the
        // dialog below.
        items(requests.size) { WalletRequestItemContent(requests, users, selectedRequest)(this, it) }
    }
    // For a pending request, Approve and Reject are routed to the deposit or withdrawal action
    // builders by transaction type. A settled request gets only a Close button in place of Reject.
    selectedRequest.value?.let { req ->
        val deposit = req.transactionType == "DEPOSIT"
        val isPending = req.status.equals("Pending", ignoreCase = true)
        AlertDialog(
            onDismissRequest = { selectedRequest.value = null },
            title = { Text(if (deposit) "Deposit request" else "Withdrawal request") },
            text = { Column { TransactionCardContent(req)(this) } },
            confirmButton = {
                if (isPending) TextButton(onClick = if (deposit) AdminDepositsTabApproveAction(onApproveDeposit, req) else ApproveWithdrawalAction(onApproveWithdrawal, req)) { Text("Approve") }
            },
            dismissButton = {
                if (isPending) TextButton(onClick = if (deposit) AdminDepositsTabRejectAction(onRejectDeposit, req) else RejectWithdrawalAction(onRejectWithdrawal, req)) { Text("Reject", color = SoftRed) }
                else TextButton(onClick = { selectedRequest.value = null }) { Text("Close") }
            }
        )
    }
}

// Who asked, how much and how, with the decision buttons.
@Composable
private fun RequestSummary(tx: TransactionItem, onApprove: () -> Unit, onReject: () -> Unit) = Column(Modifier.padding(14.dp)) {
    // Falls back to the phone number when the customer name is empty. The amount is shown grouped
    // to two decimals.
    Text("${tx.customerName.ifEmpty { tx.phoneNumber }} · Rs. ${"%,.2f".format(tx.nprAmount)}", color = SlateDark, fontWeight = FontWeight.Bold)
    // listOfNotNull drops only null values. Every remaining value is joined with " · ".
    Text(listOfNotNull(tx.phoneNumber, tx.paymentMethod, tx.bankDetails, tx.referenceNumber).joinToString(" · "), color = SoftGray, fontSize = 12.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The test tags carry the transaction id, for example "approve_42", so a test can press a
        // specific request's button.
        Button(onClick = onApprove, Modifier.testTag("approve_${tx.id}")) { Text("Approve") }
        OutlinedButton(onClick = onReject, Modifier.testTag("reject_${tx.id}")) { Text("Reject") }
    }
}

/**
 * Adapts the Int-id callbacks to RequestSummary's no-argument buttons through the two action
 * builders, each built with this transaction.
 */
internal class AdminDepositsTabCardContent(private val tx: TransactionItem, private val onApproveDeposit: (Int) -> Unit, private val onRejectDeposit: (Int) -> Unit) {
    @Composable
    fun invoke(column: ColumnScope) =
        RequestSummary(tx, AdminDepositsTabApproveAction(onApproveDeposit, tx), AdminDepositsTabRejectAction(onRejectDeposit, tx))
}

/**
 * Unlike the deposit card, this passes the whole item back to the callbacks. The caller reduces it
 * to an id.
 */
@Composable
internal fun WithdrawalCardContent(item: TransactionItem, onApproveWithdrawal: (TransactionItem) -> Unit, onRejectWithdrawal: (TransactionItem) -> Unit) =
    RequestSummary(item, { onApproveWithdrawal(item) }, { onRejectWithdrawal(item) })

@Composable
internal fun WalletRequestDetailContent(req: TransactionItem, merogoldId: String, dateStr: String, displayName: String) = Row(Modifier.padding(12.dp)) {
    Column(Modifier.weight(1f)) {
        Text("$displayName · $merogoldId", color = SlateDark, fontWeight = FontWeight.Bold)
        Text("${req.transactionType} · $dateStr", color = SoftGray, fontSize = 12.sp)
    }
    Column(horizontalAlignment = Alignment.End) {
        Text("Rs. ${"%,.2f".format(req.nprAmount)}", color = SlateDark, fontWeight = FontWeight.Bold)
        // Exact, case-sensitive matches: "Completed" is green and "Rejected" is red. Anything
        // else, including "Pending" or "completed", shows in gold.
        Text(req.status, color = if (req.status == "Completed") SoftGreen else if (req.status == "Rejected") SoftRed else LuxuryGold, fontSize = 12.sp)
    }
}

// ---------------------------------------------------------------- payments

@Composable
private fun AdminPayments(viewModel: BullionViewModel) {
    val gateways by viewModel.allPaymentGateways.collectAsState()
    val logs by viewModel.allWebhookLogs.collectAsState()
    val selectedGatewayForEdit = remember { mutableStateOf<PaymentGatewayConfig?>(null) }
    AdminList {
        heading("Payment gateways")
        // Gateways are keyed by id. The edit dialog opens from the selection state handed to each
        // row.
        items(gateways.size, adminPaymentGatewayKey({ it.id }, gateways), adminPaymentGatewayContentType(adminPaymentGatewayNoContentType, gateways)) {
            AdminPaymentGatewayItem(gateways, it, selectedGatewayForEdit)
        }
        // The manual deposit channel form sits as one item between the gateway cards and the
        // webhook logs, and scrolls with them.
        item { DepositChannelForm(viewModel) }
        heading("Webhook logs (${logs.size})")
        items(logs.size) { AdminPaymentWebhookLogItem(logs, it) }
    }
    selectedGatewayForEdit.value?.let { GatewayEditDialog(viewModel, it) { selectedGatewayForEdit.value = null } }
}

@Composable
internal fun PaymentGatewayCardContent(config: PaymentGatewayConfig, gatewayIcon: String) = Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
    Text(gatewayIcon, fontSize = 22.sp)
    Spacer(Modifier.width(12.dp))
    Column(Modifier.weight(1f)) {
        Text(config.displayName, color = SlateDark, fontWeight = FontWeight.Bold)
        // Limits are cut to whole rupees with toLong, so 999.9 shows as 999. The fees are printed
        // as stored.
        Text("Rs. ${config.minLimit.toLong()} - ${config.maxLimit.toLong()} · daily ${config.dailyLimit.toLong()} · fee ${config.feePercent}% + Rs. ${config.feeFlat}",
            color = SoftGray, fontSize = 12.sp)
    }
    // Disabled wins over maintenance: a disabled gateway shows "OFF" even in maintenance. Only
    // "ON" is green. "MAINTENANCE" and "OFF" are both red.
    val state = if (!config.isEnabled) "OFF" else if (config.isMaintenance) "MAINTENANCE" else "ON"
    Text(state, color = if (state == "ON") SoftGreen else SoftRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun PaymentWebhookLogCardContent(log: PaymentWebhookLog, formattedDate: String, isBlocked: Boolean) = Column(Modifier.padding(12.dp)) {
    Text("${log.gatewayId} · ${log.referenceNumber} · Rs. ${"%,.2f".format(log.amount)}", color = SlateDark, fontWeight = FontWeight.Bold)
    Text("${log.status} · $formattedDate", color = if (isBlocked) SoftRed else SoftGray, fontSize = 12.sp)
    if (log.securityFlags.isNotEmpty()) Text(log.securityFlags, color = SoftRed, fontSize = 11.sp)
}

@Composable
private fun GatewayEditDialog(viewModel: BullionViewModel, gateway: PaymentGatewayConfig, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Seeded from the gateway on first composition only. The dialog leaves composition when
    // dismissed, so the next gateway opened is read afresh.
    val enabled = remember { mutableStateOf(gateway.isEnabled) }
    val maintenance = remember { mutableStateOf(gateway.isMaintenance) }
    val labels = listOf("Minimum (Rs.)", "Maximum (Rs.)", "Daily limit (Rs.)", "Fee (%)", "Flat fee (Rs.)")
    // One text state per number, in the fixed order minimum, maximum, daily limit, fee percent,
    // flat fee. labels[i] and v[0..4] both depend on this order. For example, 500.0 starts as
    // "500.0".
    val numbers = remember { listOf(gateway.minLimit, gateway.maxLimit, gateway.dailyLimit, gateway.feePercent, gateway.feeFlat).map { mutableStateOf(it.toString()) } }
    val values = numbers.map { it.value.toDoubleOrNull() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(gateway.displayName) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                listOf("Enabled" to enabled, "Maintenance" to maintenance).forEach { (label, state) ->
                    Row(verticalAlignment = Alignment.CenterVertically) { Text(label, Modifier.weight(1f)); Switch(state.value, { state.value = it }) }
                }
                numbers.forEachIndexed { i, n -> OutlinedTextField(n.value, { n.value = it }, label = { Text(labels[i]) }, singleLine = true, isError = values[i] == null) }
            }
        },
        confirmButton = {
            Button(enabled = values.none { it == null }, onClick = {
                val v = values.map { it ?: 0.0 }
                scope.launch {
                    // copy keeps every other gateway field unchanged. onDismiss runs only after
                    // updatePaymentGateway returns inside the coroutine.
                    viewModel.updatePaymentGateway(gateway.copy(isEnabled = enabled.value, isMaintenance = maintenance.value,
                        minLimit = v[0], maxLimit = v[1], dailyLimit = v[2], feePercent = v[3], feeFlat = v[4]))
                    onDismiss()
                }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

// The manual bank-transfer channel customers deposit through (system_configuration/deposit_channel).
@Composable
private fun DepositChannelForm(viewModel: BullionViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val labels = listOf("bankName" to "Bank", "beneficiaryName" to "Beneficiary", "accountNumber" to "Account number",
        "branchName" to "Branch", "instructions" to "Instructions", "qrText" to "QR text")
    // The map keys are the Firestore field names, so loading reads each document field into the
    // state of the same key.
    val fields = remember { labels.associate { it.first to mutableStateOf("") } }
    val isActive = remember { mutableStateOf(true) }
    val qrImageUrl = remember { mutableStateOf("") }
    val statusMessage = remember { mutableStateOf("") }
    val isUploading = remember { mutableStateOf(false) }
    // Gates the Save button. If loading throws, this stays false for as long as the form is
    // composed, so the channel cannot be saved over with blank fields.
    val isLoaded = remember { mutableStateOf(false) }
    val db = FirebaseFirestore.getInstance()
    // Runs once each time the form enters composition. runCatching turns a failed get or await
    // into a Result.
    LaunchedEffect(Unit) {
        val loaded = runCatching { db.collection("system_configuration").document("deposit_channel").get().await().data }
        // When the document does not exist, data is null. In that case the fields stay blank, but
        // the load still counts as a success and Save is enabled.
        loaded.getOrNull()?.let { d ->
            fields.forEach { (key, state) -> state.value = d[key] as? String ?: "" }
            isActive.value = d["isActive"] as? Boolean ?: true
            qrImageUrl.value = d["qrImageUrl"] as? String ?: ""
        }
        loaded.exceptionOrNull()?.let { statusMessage.value = "Could not load the deposit channel: ${it.message ?: "unknown error"}" }
        isLoaded.value = loaded.isSuccess
    }
    // Cancelling the picker gives a null URI and changes nothing. Otherwise isUploading is set
    // before the upload coroutine starts, and uploadQrCode receives it together with the URL and
    // message states.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            isUploading.value = true
            scope.launch { uploadQrCode(uri, qrImageUrl, statusMessage, isUploading) }
        }
    }
    // Wraps the suspending logAuditAction in a launched coroutine so saveDepositChannel can call
    // it as a plain callback.
    val onLogAuditAction: (String, String, String, String) -> Unit = { role, action, old, new -> scope.launch { viewModel.logAuditAction(role, action, old, new) } }
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("Manual deposit channel", color = SlateDark, fontWeight = FontWeight.Bold)
        // getValue cannot miss here because the map was built from these same labels.
        labels.forEach { (key, label) -> OutlinedTextField(fields.getValue(key).value, { fields.getValue(key).value = it }, Modifier.fillMaxWidth(), label = { Text(label) }) }
        Row(verticalAlignment = Alignment.CenterVertically) { Text("Channel active", Modifier.weight(1f)); Switch(isActive.value, { isActive.value = it }) }
        // Only the stored URL text is shown, not the image.
        Text(if (qrImageUrl.value.isEmpty()) "No QR code uploaded" else "QR code: ${qrImageUrl.value}", color = SoftGray, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(enabled = !isUploading.value, onClick = { picker.launch("image/*") }) { Text("Upload QR code") }
            Button(enabled = isLoaded.value, onClick = {
                scope.launch {
                    // The field states are passed positionally, so their order must match
                    // saveDepositChannel's parameters.
                    saveDepositChannel(db, onLogAuditAction, context, fields.getValue("bankName"), fields.getValue("beneficiaryName"), fields.getValue("accountNumber"),
                        fields.getValue("branchName"), fields.getValue("instructions"), fields.getValue("qrText"), isActive, qrImageUrl, statusMessage)
                }
            }) { Text("Save channel") }
        }
        // One line shows the latest message, whether it came from the load, the upload or the
        // save.
        if (statusMessage.value.isNotEmpty()) Text(statusMessage.value, color = SoftGray, fontSize = 12.sp)
    }
}

// ---------------------------------------------------------------- transactions

@Composable
private fun AdminTransactions(viewModel: BullionViewModel, selectedTrxDetail: MutableState<TransactionItem?>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Lives at section level and is shared by both receipt buttons. Nothing in this section clears
    // it when the dialog closes, so a message can still show when another transaction is opened.
    val receiptError = remember { mutableStateOf("") }
    val transactions by viewModel.allTransactions.collectAsState()
    val usersList = remember { mutableStateOf(emptyList<UserProfile>()) }
    val qrLogsList = remember { mutableStateOf(emptyList<QrTransfer>()) }
    val showQr = remember { mutableStateOf(false) }
    // Runs once per visit to the section. Customers and QR transfers are not refreshed by the
    // transactions flow, while the ledger below is.
    LaunchedEffect(Unit) { loadAdminQrEcosystem(viewModel, usersList, qrLogsList) }
    val ledger = transactions.sortedByDescending { it.dateTimeMillis }
    AdminList {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two chips toggle one Boolean. The counts come from the live ledger and the
                // once-loaded QR list.
                FilterChip(!showQr.value, { showQr.value = false }, { Text("Ledger (${ledger.size})") })
                FilterChip(showQr.value, { showQr.value = true }, { Text("QR transfers (${qrLogsList.value.size})") })
            }
        }
        if (!showQr.value) {
            items(ledger.size) {
                // Each ledger row gets the loaded users so it can show customer details. The
                // selection state is shared with the dashboard.
                UserItemContent(ledger, usersList.value, selectedTrxDetail)(this, it)
            }
        } else {
            // QR transfers are drawn inline: metal amount and type, its rupee value, status and
            // reference.
            items(qrLogsList.value) { q ->
                Column(Modifier.fillMaxWidth().background(SilkWhite, RoundedCornerShape(10.dp)).padding(12.dp)) {
                    Text("${q.senderPhone} → ${q.receiverPhone} · ${q.amount} ${q.metalType}", color = SlateDark, fontWeight = FontWeight.Bold)
                    Text("Rs. ${"%,.2f".format(q.nprAmount)} · ${q.status} · ${q.referenceNumber}", color = SoftGray, fontSize = 12.sp)
                }
            }
        }
    }
    // Can already be set by a dashboard search when this section first composes. The customer is
    // found by phone in usersList, which is empty until the load finishes, so both receipt buttons
    // stay disabled until then.
    selectedTrxDetail.value?.let { trx ->
        val customer = usersList.value.find { it.phoneNumber == trx.phoneNumber }
        AlertDialog(
            onDismissRequest = { selectedTrxDetail.value = null },
            title = { Text("Transaction ${trx.transactionId.ifEmpty { trx.id.toString() }}") },
            text = {
                Column {
                    Text("${trx.customerName.ifEmpty { trx.phoneNumber }} · ${trx.phoneNumber}", color = SlateDark)
                    TransactionCardContent(trx)(this)
                    if (trx.approvedBy.isNotEmpty()) Text("Settled by ${trx.approvedBy}", color = SoftGray, fontSize = 12.sp)
                    // The customer's official receipt, viewed and shared as their transaction detail does.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The receipt id comes from receiptIdOf(trx), and any error message is
                        // written into receiptError shown below the buttons.
                        OutlinedButton(onClick = { customer?.let { scope.launch { viewReceipt(context, trx, receiptIdOf(trx), it, receiptError) } } },
                            enabled = customer != null, content = viewPdfButtonContent)
                        Button(onClick = { customer?.let { scope.launch { shareReceipt(context, trx, receiptIdOf(trx), it, receiptError) } } },
                            enabled = customer != null, content = shareButtonContent)
                    }
                    if (receiptError.value.isNotEmpty()) Text(receiptError.value, color = SoftRed, fontSize = 12.sp)
                }
            },
            confirmButton = { TextButton(onClick = { selectedTrxDetail.value = null }) { Text("Close") } }
        )
    }
}

/**
 * Puts a bold line with the customer name and the ID above the standard transaction card content.
 */
internal fun UserCardBody(item: TransactionItem, displayName: String, uGoldId: String): @Composable ColumnScope.() -> Unit = {
    Text("$displayName · $uGoldId", Modifier.padding(start = 12.dp, top = 10.dp), color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    TransactionCardContent(item)(this)
}
