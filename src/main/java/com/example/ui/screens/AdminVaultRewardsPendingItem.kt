/*
 * Draws one VaultItem in a lazy list as a full-width white card with 12dp rounded corners and a
 * faint SoftRed outline. The card's body comes from adminVaultRewardsPendingContent. That function
 * receives the item, platformSettings, context and the early-closure approve and reject callbacks
 * exactly as this class holds them.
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
import com.example.data.model.PlatformSettings
import com.example.data.model.VaultItem
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SoftRed

/**
 * Each callback takes a String and a completion callback that reports a Boolean and a String.
 * items must be the list the lazy list counts.
 */
internal class AdminVaultRewardsPendingItem(
    private val items: List<VaultItem>,
    private val platformSettings: PlatformSettings,
    private val onApproveEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit,
    private val context: Context,
    private val onRejectEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the list's item count must equal items.size.
        val item = items[index]
        val modifier = Modifier.fillMaxWidth()
        val colors = CardDefaults.cardColors(containerColor = PureWhite)
        // SoftRed at 30% alpha separates these cards from the gold-bordered SIP cards.
        val stroke = BorderStroke(1.dp, SoftRed.copy(alpha = 0.3f))
        Card(modifier = modifier, shape = RoundedCornerShape(12.dp), colors = colors, border = stroke) {
            // This card never calls the callbacks itself.
            adminVaultRewardsPendingContent(item, platformSettings, onApproveEarlyClosure, context, onRejectEarlyClosure)
        }
    }
}
