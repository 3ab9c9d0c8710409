package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.TransactionItem
import com.example.ui.components.MeroGoldPullToRefresh
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.uploadReceiptToStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A row of the history list: the ledger's row look. */
@Composable
fun LedgerItemCard(item: TransactionItem, onClick: () -> Unit) = LedgerTxRow(tx = item, onClick = onClick)

/**
 * Tab 4 of the customer shell: my physical orders and my transaction history (each with its
 * official receipt), and the statement centre.
 */
@Composable
fun HistoryScreen(viewModel: BullionViewModel) {
    var showTransactions by remember { mutableStateOf(false) }
    var showStatements by remember { mutableStateOf(false) }
    if (showStatements) {
        BackHandler { showStatements = false }
        StatementCenterScreen(viewModel) { showStatements = false }
        return
    }
    Column(Modifier.fillMaxSize().background(SilkWhite)) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            FilterChip(selected = !showTransactions, onClick = { showTransactions = false }, label = { Text("Orders") })
            FilterChip(selected = showTransactions, onClick = { showTransactions = true }, label = { Text("Transactions") })
            TextButton(onClick = { showStatements = true }) { Text("Statements", color = LuxuryGold) }
        }
        Box(Modifier.weight(1f)) {
            if (showTransactions) TransactionHistory(viewModel) else MyOrdersScreen(viewModel)
        }
    }
}

@Composable
private fun TransactionHistory(viewModel: BullionViewModel) {
    val transactions by viewModel.userTransactions.collectAsState()
    val profile by viewModel.userProfile.collectAsState()
    val isRefreshing = remember { mutableStateOf(false) }
    val activeReceiptTransactionState = remember { mutableStateOf<TransactionItem?>(null) }
    val scope = rememberCoroutineScope()
    val itemContent = remember(transactions) { HistoryScreenItemContent(transactions, activeReceiptTransactionState) }

    MeroGoldPullToRefresh(
        isRefreshing = isRefreshing.value,
        onRefresh = {
            isRefreshing.value = true
            scope.launch { refreshTransactions(viewModel, isRefreshing) }
        }
    ) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (transactions.isEmpty()) item { Text("No transactions yet", color = SoftGray) }
            items(count = transactions.size, key = { transactions[it].id }) { index -> itemContent(index) }
        }
    }

    activeReceiptTransactionState.value?.let { tx ->
        Dialog(
            onDismissRequest = { activeReceiptTransactionState.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            TransactionDetailScreen(
                transaction = tx,
                userProfile = profile,
                onDismiss = { activeReceiptTransactionState.value = null },
                // The downloaded receipt is also kept in the cloud (receipts/receipt_<id>.pdf).
                onReceiptDownloaded = { id, file -> scope.launch(Dispatchers.IO) { uploadReceiptToStorage(file, viewModel, id) } }
            )
        }
    }
}
