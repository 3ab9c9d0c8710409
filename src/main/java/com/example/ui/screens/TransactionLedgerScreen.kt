/*
 * Shows the user's transaction ledger as a searchable, filterable list with two levels of detail
 * dialogs. The screen collects transactions and the user profile from the view model as Compose
 * state. It derives the visible list from the keyword and the selected tab chip. Tapping a row
 * sets a selection that opens an audit summary dialog, and that dialog can promote the same item
 * into a full-width detail dialog. Pull-to-refresh launches a view-model reload in the screen's
 * coroutine scope and drives the spinner through a local flag.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.Card
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import kotlinx.coroutines.launch
import com.example.data.model.TransactionItem
import com.example.ui.components.MeroGoldPullToRefresh
import com.example.ui.viewmodel.BullionViewModel

/**
 * Palette private to this file and shared by the screen and by LedgerTxRow for text, chip, border
 * and card colours.
 */
private val SlateDark = Color(0xFF1D2939)
private val LuxuryGold = Color(0xFFD4AF37)
private val GoldAccent = Color(0xFFB8860B)
private val SilkWhite = Color(0xFFF9FAFB)
private val BorderGray = Color(0xFFE4E7EC)
private val SoftGray = Color(0xFF98A2B3)
private val PureWhite = Color(0xFFFFFFFF)

/**
 * Status colours: green for money-in and approved states, red for money-out and unknown states,
 * yellow for anything unrecognised or pending.
 */
private val SuccessGreen = Color(0xFF12B76A)
private val WarningYellow = Color(0xFFF79009)
private val ErrorRed = Color(0xFFF04438)

/**
 * Global Ledger browser with search keywords, tabs, and type filters.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionLedgerScreen(
    viewModel: BullionViewModel,
    onBack: () -> Unit
) {
    // collectAsState turns the view-model flows into state, so each new emission recomposes the
    // screen and refreshes the remembered filter below.
    val allTransactions by viewModel.userTransactions.collectAsState()
    val userProfile by viewModel.userProfile.collectAsState()
    var keyword by remember { mutableStateOf("") }
    // Index into tabs; 0 means no tab restriction, because it falls into the else branch of the
    // tab match.
    var selectedTabIndex by remember { mutableStateOf(0) }
    // Held as a MutableState object rather than a delegate, so the refresh lambda and the
    // coroutine write .value directly and the pull-to-refresh reads it.
    val isRefreshingLedger = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The order of these labels must stay aligned with the numeric branches of the tab match,
    // since the chips report their list index, not their label.
    val tabs = listOf("All Transactions", "Gold Holdings", "Silver Holdings", "Capital NPR")

    // Recomputed only when the transaction list, keyword or tab changes. An empty keyword matches
    // every item, because contains("") is always true, so only the tab filter applies until the
    // user types.
    val filteredTransactions = remember(allTransactions, keyword, selectedTabIndex) {
        allTransactions.filter { t ->
            val matchKeyword = t.transactionType.contains(keyword, ignoreCase = true) ||
                    t.metalName.contains(keyword, ignoreCase = true) ||
                    (t.referenceNumber ?: "").contains(keyword, ignoreCase = true) ||
                    t.id.toString().contains(keyword, ignoreCase = true)

            // The tab match is a substring test on metal name or type, case-insensitive. For
            // example, metalName "Gold 24K" passes tab 1, and a type such as "SILVER_SELL" passes
            // tab 2 even with an empty metal name.
            val matchTab = when (selectedTabIndex) {
                1 -> t.metalName.contains("GOLD", ignoreCase = true) || t.transactionType.contains("GOLD", ignoreCase = true)
                2 -> t.metalName.contains("SILVER", ignoreCase = true) || t.transactionType.contains("SILVER", ignoreCase = true)
                // The Capital tab accepts any item with a positive NPR amount, so a BUY of 10
                // grams costing 150000 also appears here. The DEPOSIT and WITHDRAW checks are
                // case-sensitive, unlike the other tests.
                3 -> t.metalName.contains("NPR", ignoreCase = true) || t.nprAmount > 0 || t.transactionType.contains("DEPOSIT") || t.transactionType.contains("WITHDRAW")
                else -> true
            }
            // An item is shown only when it satisfies both the keyword search and the active tab.
            matchKeyword && matchTab
        }
    }

    // Selected detail state for dialog viewing
    var selectedTransaction by remember { mutableStateOf<TransactionItem?>(null) }
    // Two-stage selection: selectedTransaction drives the audit summary dialog, and
    // selectedForDetail drives the full detail dialog. The audit dialog's second callback copies
    // the current selection across without clearing the first.
    var selectedForDetail by remember { mutableStateOf<TransactionItem?>(null) }

    // The Scaffold's inner padding is applied to the content Column, so the list starts below the
    // top app bar.
    Scaffold(
        containerColor = SilkWhite,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Vault Ledger Browser",
                        fontWeight = FontWeight.Bold,
                        color = SlateDark
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Back only invokes the caller's onBack; navigation itself is handled by
                        // the caller.
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = SlateDark)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SilkWhite)
            )
        }
    ) { padding ->
        MeroGoldPullToRefresh(
            isRefreshing = isRefreshingLedger.value,
            onRefresh = {
                isRefreshingLedger.value = true
                scope.launch {
                    // The flag is set to true before launching, so the spinner shows at once, and
                    // it is cleared only after refreshTransactions returns. New rows then arrive
                    // through the collected userTransactions state.
                    viewModel.refreshTransactions()
                    isRefreshingLedger.value = false
                }
            }
        ) {
            // Scaffold padding is applied first and the 16 dp horizontal inset second, so the
            // inset is added inside the bar-safe area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp)
            ) {
                // 1. Search Filter keyword
                OutlinedTextField(
                    value = keyword,
                    onValueChange = { keyword = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp)
                        .testTag("ledger_keyword_input"),
                    placeholder = { Text("e.g. GOLD, Sell, TXN88") },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = SoftGray) },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = PureWhite,
                        unfocusedContainerColor = PureWhite,
                        focusedBorderColor = LuxuryGold,
                        unfocusedBorderColor = BorderGray
                    )
                )

                // 2. Filter tabs row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chip stores its list index on click. Selected styling is derived by
                    // comparing that index with selectedTabIndex, so exactly one chip is
                    // highlighted at a time.
                    tabs.forEachIndexed { index, label ->
                        AssistChip(
                            onClick = { selectedTabIndex = index },
                            label = {
                                Text(
                                    text = label,
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (selectedTabIndex == index) SlateDark else PureWhite,
                                labelColor = if (selectedTabIndex == index) PureWhite else SlateDark
                            ),
                            border = AssistChipDefaults.assistChipBorder(
                                enabled = true,
                                borderColor = if (selectedTabIndex == index) LuxuryGold else BorderGray
                            )
                        )
                    }
                }

                // 3. Ledger list
                if (filteredTransactions.isEmpty()) {
                    // weight(1f) lets the empty state fill the height left under the search field
                    // and chips, so its content centres in that space.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Shown whenever the filtered list is empty, which covers both an
                            // empty ledger and a search or tab with no hits.
                            Icon(Icons.Filled.List, contentDescription = "Empty", modifier = Modifier.size(48.dp), tint = SoftGray)
                            Spacer(modifier = Modifier.height(12.dp))
                            Text("No matching transactions found.", color = SoftGray, fontSize = 14.sp)
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Items are not given stable keys, so rows are identified by position. A
                        // click stores the tapped item to open the audit dialog.
                        items(filteredTransactions) { tx ->
                            LedgerTxRow(
                                tx = tx,
                                onClick = {
                                    selectedTransaction = tx
                                }
                            )
                        }
                    }
                }
            }
        }

        // Audit summary popup upon row tapping
        selectedTransaction?.let { tx ->
            LedgerAuditDetailDialog(
                tx,
                { selectedTransaction = null },
                { selectedForDetail = selectedTransaction }
            )
        }

        // Full details panel opened from the audit summary
        selectedForDetail?.let { tx ->
            Dialog(
                onDismissRequest = { selectedForDetail = null },
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ) {
                // The detail view gets the collected userProfile. The dialog sets
                // usePlatformDefaultWidth to false so the panel is not limited to the platform's
                // default dialog width.
                TransactionDetailScreen(
                    transaction = tx,
                    userProfile = userProfile,
                    onDismiss = { selectedForDetail = null }
                )
            }
        }
    }
}

/**
 * Renders one ledger entry as a card with three parts: a circular type badge, labels for type,
 * asset and weight, and a column with the formatted NPR amount and a status pill. Icon, tint and
 * background are chosen by exact, case-sensitive match on transactionType. DEPOSIT and BUY map to
 * an up arrow in green, WITHDRAW and SELL to a down arrow in red, and any other value, including
 * "buy" in lower case, to a yellow refresh icon. Clicking anywhere on the card calls onClick.
 */
@Composable
fun LedgerTxRow(
    tx: TransactionItem,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, BorderGray)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 1. Icon type
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        when (tx.transactionType) {
                            "DEPOSIT" -> SuccessGreen.copy(alpha = 0.08f)
                            "WITHDRAW" -> ErrorRed.copy(alpha = 0.08f)
                            "BUY" -> SuccessGreen.copy(alpha = 0.08f)
                            "SELL" -> ErrorRed.copy(alpha = 0.08f)
                            else -> WarningYellow.copy(alpha = 0.08f)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Uses the same type mapping as the circle background, so icon, tint and 8% tinted
                // circle always agree for a given type.
                Icon(
                    imageVector = when (tx.transactionType) {
                        "DEPOSIT" -> Icons.Filled.KeyboardArrowUp
                        "WITHDRAW" -> Icons.Filled.KeyboardArrowDown
                        "BUY" -> Icons.Filled.KeyboardArrowUp
                        "SELL" -> Icons.Filled.KeyboardArrowDown
                        else -> Icons.Filled.Refresh
                    },
                    contentDescription = tx.transactionType,
                    modifier = Modifier.size(16.dp),
                    tint = when (tx.transactionType) {
                        "DEPOSIT" -> SuccessGreen
                        "WITHDRAW" -> ErrorRed
                        "BUY" -> SuccessGreen
                        "SELL" -> ErrorRed
                        else -> WarningYellow
                    }
                )
            }

            // Fixed gap between the badge and the labels; the labels column then takes the
            // remaining width through weight(1f).
            Spacer(modifier = Modifier.width(12.dp))

            // 2. Labels
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                // Type is upper-cased and underscores become spaces, for example "gold_buy"
                // becomes "GOLD BUY".
                Text(
                    text = tx.transactionType.uppercase().replace("_", " "),
                    color = SlateDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // The branches are checked in order, so a name containing both GOLD and SILVER
                // shows "Gold". An empty metal name is treated as a cash movement, and any other
                // name is shown unchanged.
                val subtitle = when {
                    tx.metalName.uppercase().contains("GOLD") -> "Gold"
                    tx.metalName.uppercase().contains("SILVER") -> "Silver"
                    tx.metalName.isEmpty() -> "NPR Wallet Cash"
                    else -> tx.metalName
                }
                Text(
                    text = subtitle,
                    color = SoftGray,
                    fontSize = 11.sp
                )
                // The weight line appears only for positive grams, so cash deposits and
                // withdrawals with 0.0 grams omit it.
                if (tx.grams > 0.0) {
                    Text(
                        text = "Weight: ${tx.grams} grams",
                        color = GoldAccent,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // 3. Amount and status
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.Top
            ) {
                // "%,.2f" adds grouping separators and two decimals, so 1234567.5 renders as "Rs.
                // 1,234,567.50". String.format uses the default locale, so separators follow
                // device settings.
                Text(
                    text = "Rs. ${String.format("%,.2f", tx.nprAmount)}",
                    color = SlateDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black
                )
                // Small gap separating the amount from the status pill beneath it.
                Spacer(modifier = Modifier.height(4.dp))
                // Pill background is chosen by exact status text: "Completed" or "Approved" is
                // green, "Pending Review" is yellow, and any other text, including an empty one,
                // is red.
                Box(
                    modifier = Modifier
                        .background(
                            color = when (tx.status) {
                                "Completed", "Approved" -> SuccessGreen.copy(alpha = 0.1f)
                                "Pending Review" -> WarningYellow.copy(alpha = 0.1f)
                                else -> ErrorRed.copy(alpha = 0.1f)
                            },
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                ) {
                    // Text colour uses the same status mapping as the pill background, so the
                    // label stays readable against its own 10% tint.
                    Text(
                        text = tx.status,
                        color = when (tx.status) {
                            "Completed", "Approved" -> SuccessGreen
                            "Pending Review" -> WarningYellow
                            else -> ErrorRed
                        },
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
