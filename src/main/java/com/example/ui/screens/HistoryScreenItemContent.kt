package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.TransactionItem

/**
 * Content of one LazyColumn row: a ledger card that makes its transaction
 * the active receipt transaction when clicked.
 */
internal class HistoryScreenItemContent(
    private val items: List<TransactionItem>,
    private val activeReceiptTransactionState: MutableState<TransactionItem?>
) {
    @Composable
    operator fun invoke(index: Int) {
        // index must lie within items.
        val item = items[index]
        val activeState = activeReceiptTransactionState
        // Keyed on item so the click lambda is rebuilt only when this row shows another
        // transaction.
        val onClick = remember(item) {
            { activeState.value = item }
        }
        LedgerItemCard(
            item = item,
            onClick = onClick
        )
    }
}
