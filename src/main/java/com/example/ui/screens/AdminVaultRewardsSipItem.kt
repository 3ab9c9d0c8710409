/*
 * Draws one VaultItem in a lazy list as a full-width white card with 12dp rounded corners and a
 * LuxuryGold outline at half opacity. The card's body comes from adminVaultRewardsSipContent,
 * which receives context and both SIP callbacks.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.VaultItem
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite

/**
 * Card for one pending SIP item. Approve and reject each take the vault id and a result callback.
 */
internal class AdminVaultRewardsSipItem(
    private val items: List<VaultItem>,
    private val onApprovePendingSIP: (String, (Boolean, String) -> Unit) -> Unit,
    private val context: Context,
    private val onRejectPendingSIP: (String, (Boolean, String) -> Unit) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index comes from the lazy list and must be below items.size, otherwise the lookup
        // throws.
        val item = items[index]
        val modifier = Modifier.fillMaxWidth()
        val colors = CardDefaults.cardColors(containerColor = PureWhite)
        val stroke = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.5f))
        Card(modifier = modifier, shape = RoundedCornerShape(12.dp), colors = colors, border = stroke) {
            // The callbacks are forwarded unchanged. This card neither calls them nor reads their
            // results.
            adminVaultRewardsSipContent(item, onApprovePendingSIP, context, onRejectPendingSIP)
        }
    }
}
