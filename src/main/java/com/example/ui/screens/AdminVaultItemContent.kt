/*
 * Draws one vault item as a tappable card row in a lazy list, taking the item by index from the
 * list given at construction. The order and profile rows clear the search query on tap. This row
 * instead sets the shared section state to "vault" and puts the item's label into the shared
 * search query, so the observing vault view can open already filtered to that item. The left
 * column shows the label, the codeholder name or "Unassigned", and the entitlement id. The right
 * column shows a redeemed-or-available badge and the item's point value.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.VaultItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.InkBlack
import com.example.ui.theme.InkBoneAlt
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.StatusAvailable
import com.example.ui.theme.StatusRedeemed

/**
 * items is the only data read here; the caller owns the two MutableState values, and this class
 * writes them on tap.
 */
class AdminVaultItemContent(private val items: List<VaultItem>, private val activeSection: MutableState<String>, private val globalSearchQuery: MutableState<String>) {
    @Composable
    operator fun invoke(interactionSource: LazyItemScope, index: Int) {
        // The index must be in range for items, or the lookup throws.
        val item = items[index]
        Card(
    modifier = Modifier
        .fillMaxWidth()
        .clickable {
            // Both writes land in one click: an item labelled "Gift card" leaves the section at
            // "vault" and the query at "Gift card".
            activeSection.value = "vault"
            globalSearchQuery.value = item.label
        },
    colors = CardDefaults.cardColors(containerColor = SilkWhite),
    border = BorderStroke(1.dp, BorderGray)
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.label, style = MaterialTheme.typography.bodyLarge, color = InkBlack, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(3.dp))
            // A null codeholderName falls back to the text "Unassigned".
            Text(text = "Codeholder: ${item.codeholderName ?: "Unassigned"}", style = MaterialTheme.typography.bodySmall, color = InkBoneAlt)
            Spacer(modifier = Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Entitlement ID: ", style = MaterialTheme.typography.labelSmall, color = InkBoneAlt)
                Text(text = item.entitlementId, style = MaterialTheme.typography.labelSmall, color = InkBlack, fontWeight = FontWeight.Bold)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Box(
                modifier = Modifier
                    .background(if (item.isRedeemed) StatusRedeemed else StatusAvailable, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    text = if (item.isRedeemed) "REDEEMED" else "AVAILABLE",
                    style = MaterialTheme.typography.labelSmall,
                    color = SilkWhite,
                    fontWeight = FontWeight.Bold,
                    fontSize = 9.sp
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            // The plus sign is added as text, so a pointsValue of 120 shows as "+120 pts", the
            // counterpart of the minus sign on order rows.
            Text(text = "+${item.pointsValue} pts", style = MaterialTheme.typography.labelMedium, color = InkBlack, fontWeight = FontWeight.ExtraBold)
        }
    }
}
    }
}
