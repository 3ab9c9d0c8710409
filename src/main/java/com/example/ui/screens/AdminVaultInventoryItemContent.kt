/*
 * Renders one row of a lazy inventory list as an outlined card and hands the item, its display
 * status and edit state to AdminVaultInventoryDetails. The list, prices, update callbacks and the
 * editingItem and deletingItem holders are captured once at construction. invoke is then called
 * per row index, so every row it draws shares the same editingItem and deletingItem states.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.model.InventoryItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SoftRed

class AdminVaultInventoryItemContent(
    private val items: List<InventoryItem>,
    private val prices: List<*>,
    private val onUpdateInventoryStock: (String, Int) -> Unit,
    private val onUpdateCustomInventoryItem: (InventoryItem) -> Unit,
    private val editingItem: MutableState<InventoryItem?>,
    private val deletingItem: MutableState<InventoryItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val items = items
        val onUpdateInventoryStock = onUpdateInventoryStock
        val onUpdateCustomInventoryItem = onUpdateCustomInventoryItem
        val editingItem = editingItem
        val deletingItem = deletingItem
        
        // index must lie within items, as list indexing throws otherwise.
        val item = items[index]
        // Keyed on stockLevel, so text typed into the stock field survives recomposition, but it
        // is rebuilt from the stored value when that level changes, e.g. 12 becomes "12" again
        // after an update.
        val tempStock = remember(item.stockLevel) { mutableStateOf(item.stockLevel.toString()) }
        val rawInvStatus = item.status
        // ACTIVE shows as Available, INACTIVE and HIDDEN both show as Hidden, and any other code
        // is displayed unchanged.
        val invStatusStr = when (rawInvStatus) {
            "ACTIVE" -> "Available"
            "INACTIVE", "HIDDEN" -> "Hidden"
            else -> rawInvStatus
        }
        val purInvStatusColor = item.getAvailableStock()

        // The testTag is built from the item id so each card can be found in UI tests. The outline
        // threshold is strict: available stock of 9 draws the red border, 10 draws gray.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("config_product_${item.id}"),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            // Low stock items get a faded red outline
            border = androidx.compose.foundation.BorderStroke(1.dp, if (item.getAvailableStock() < 10) SoftRed.copy(alpha = 0.5f) else BorderGray)
        ) {
            // tempStock is passed as the MutableState itself, so edits made inside the details
            // write back to the remembered state of this card.
            AdminVaultInventoryDetails(
                item = item,
                invStatusStr = invStatusStr,
                prices = prices,
                tempStock = tempStock,
                onUpdateInventoryStock = onUpdateInventoryStock,
                purInvStatusColor = purInvStatusColor,
                onUpdateCustomInventoryItem = onUpdateCustomInventoryItem,
                editingItem = editingItem,
                deletingItem = deletingItem
            )
        }
    }
}
