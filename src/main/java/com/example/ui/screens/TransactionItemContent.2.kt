/*
 * Renders one transaction row of a lazy list as a full-width, bordered card. The index picks the
 * item from items, a click handler is built from that item and the three MutableState holders, and
 * TransactionCardBody supplies the card body. The states belong to the caller and are only passed
 * through here, so whatever the handler writes to them is seen by every composable that reads
 * them.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.TransactionItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.SilkWhite

class TransactionItemContent(
    private val items: List<TransactionItem>,
    private val activeSectionState: MutableState<String>,
    private val selectedTrxDetailState: MutableState<TransactionItem?>,
    private val globalSearchQueryState: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be below items.size, or this throws.
        val item = items[index]
        val cardModifier = Modifier.fillMaxWidth()
        // Keyed on the item, so the same handler instance survives recompositions until the row's
        // item changes.
        val onClick = remember(item) { TransactionItemClick(item, activeSectionState, selectedTrxDetailState, globalSearchQueryState) }
        Card(
            modifier = cardModifier.clickable(onClick = onClick),
            colors = CardDefaults.cardColors(containerColor = SilkWhite),
            border = BorderStroke(1.dp, BorderGray),
            content = TransactionCardBody(item)
        )
    }
}
