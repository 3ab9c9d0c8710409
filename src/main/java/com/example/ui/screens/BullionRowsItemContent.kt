/*
 * Draws one lazy-list row of bullion product cards side by side, each card taking an equal share
 * of the width. For each product it looks up the inventory entry with the same id to work out the
 * available stock. Tapping a card stores that product in the shared selection state, which marks
 * it for the detail view.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class BullionRowsItemContent(
    private val items: List<List<BullionProduct>>,
    private val inventoryItems: List<com.example.data.model.InventoryItem>,
    private val prices: List<*>,
    private val selectedProductForDetailState: androidx.compose.runtime.MutableState<BullionProduct?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each index selects one row's list of products, so items must hold that index.
        val rowItems = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // firstOrNull takes only the first inventory entry with a matching id and ignores any
            // later duplicates.
            rowItems.forEach { product ->
                val item = inventoryItems.firstOrNull { it.id == product.id }
                // Products without an inventory entry fall back to a stock of 10
                val stock = item?.stockLevel ?: 10
                val reserved = item?.reservedStock ?: 0
                // Without an inventory entry, available stock equals the fallback stock of 10.
                val available = item?.getAvailableStock() ?: stock
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    BullionGridProductCard(
                        product = product,
                        availableStock = available,
                        prices = prices,
                        onClick = { selectedProductForDetailState.value = product }
                    )
                }
            }
            // A lone product gets an equal-weight spacer beside it, so its card keeps half the
            // row's width instead of stretching across it.
            if (rowItems.size == 1) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
