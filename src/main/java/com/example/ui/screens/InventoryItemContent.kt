/*
 * Draws the inventory item at a given index as a full-width card with a white container, a one-dp
 * gray border and two dp of vertical padding. The colors and border are rebuilt on each call. The
 * card's inner content comes from InventoryCardBody for that one item.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.InventoryItem
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

class InventoryItemContent(val items: List<InventoryItem>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // An index outside items fails here, before any card is built.
        val item: InventoryItem = items[i]
        val colors: CardColors = CardDefaults.cardColors(containerColor = pureWhite)
        val border: BorderStroke = BorderStroke(1.dp, borderGray)
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            colors = colors,
            border = border,
            content = InventoryCardBody(item)
        )
    }
}
