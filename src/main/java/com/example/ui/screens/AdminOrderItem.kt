/*
 * Draws one redemption order row of a lazy list. The order at the given index goes in a full-width
 * white card with a gray border and 2dp vertical padding. OrderCardContent draws the inside.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.RedemptionOrder
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite

internal class AdminOrderItem(
    private val items: List<RedemptionOrder>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items. The scope argument is not used.
        val order = items[index]
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 2.dp),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray),
        ) {
            OrderCardContent(order)
        }
    }
}
