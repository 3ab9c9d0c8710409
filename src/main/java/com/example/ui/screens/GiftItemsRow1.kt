/*
 * Composable row that looks up items[index] and draws it as a non-emphasized ledger entry;
 * clicking it stores that item in the shared selection state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.GiftItem

class GiftItemsRow1(
    private val items: List<GiftItem>,
    private val selectedDetailsGiftDelegate: MutableState<GiftItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        CeremonialGiftLedgerItem(
            item = item,
            emphasized = false,
            onClick = { selectedDetailsGiftDelegate.value = item },
        )
    }
}
