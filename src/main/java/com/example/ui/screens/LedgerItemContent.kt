/*
 * Draws one ledger row for a list position. It looks up the transaction by index, and tapping the
 * row writes that transaction into the shared selection state, where other code can read it.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.TransactionItem

class LedgerItemContent(
    private val items: List<TransactionItem>,
    private val selectedDetailTx: androidx.compose.runtime.MutableState<TransactionItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        LedgerTxRow(tx = item, onTap = { selectedDetailTx.value = item })
    }
}
