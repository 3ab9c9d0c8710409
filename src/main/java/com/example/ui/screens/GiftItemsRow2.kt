/*
 * Composable row that draws items[index] as an emphasized ledger entry; a click writes that item
 * into the shared selection state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.GiftItem

class GiftItemsRow2(
    private val items: List<GiftItem>,
    private val selectedDetailsGiftDelegate: MutableState<GiftItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        CeremonialGiftLedgerItem(
            item = item,
            emphasized = true,
            onClick = { selectedDetailsGiftDelegate.value = item },
        )
    }
}
