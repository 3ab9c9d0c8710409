/*
 * Draws one reward history entry in a lazy list as a full-width white card with 8dp rounded
 * corners and a faint gray outline. The card's body comes from adminVaultRewardsHistoryContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.RewardHistoryEntry
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SoftGray

/**
 * Holds the same list whose positions the lazy list passes in as index.
 */
internal class AdminVaultRewardsHistoryItem(
    private val items: List<RewardHistoryEntry>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, or the lookup throws.
        val entry = items[index]
        val modifier = Modifier.fillMaxWidth()
        val colors = CardDefaults.cardColors(containerColor = PureWhite)
        // A 1dp SoftGray outline at 15% alpha, lighter than the pending and SIP cards.
        val stroke = BorderStroke(1.dp, SoftGray.copy(alpha = 0.15f))
        Card(modifier = modifier, shape = RoundedCornerShape(8.dp), colors = colors, border = stroke) {
            adminVaultRewardsHistoryContent(entry)
        }
    }
}
