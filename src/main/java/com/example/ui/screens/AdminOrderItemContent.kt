/*
 * Draws one redemption order as a tappable card row in a lazy list, looking the order up by index
 * in the list given at construction. Tapping the card writes "orders" into the shared section
 * state and clears the shared search query, so whichever screen observes those two MutableState
 * values reacts to the tap. The left column shows the fulfillment code, holder and date, and the
 * right column shows a status badge and the points spent.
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
import com.example.data.model.RedemptionOrder
import com.example.ui.theme.BorderGray
import com.example.ui.theme.InkBlack
import com.example.ui.theme.InkCharcoal
import com.example.ui.theme.InkDust
import com.example.ui.theme.SilkWhite

/**
 * The caller owns the section and query states, and this class only writes them on tap; items is
 * the only data it reads.
 */
class AdminOrderItemContent(private val items: List<RedemptionOrder>, private val activeSection: MutableState<String>, private val globalSearchQuery: MutableState<String>) {
    @Composable
    operator fun invoke(interactionSource: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws, so the caller's item count has to
        // come from this same list.
        val order = items[index]
        Card(
    modifier = Modifier
        .fillMaxWidth()
        .clickable {
            // Both writes happen in one click, so the orders section opens unfiltered; a leftover
            // query such as "abc" becomes empty.
            activeSection.value = "orders"
            globalSearchQuery.value = ""
        },
    colors = CardDefaults.cardColors(containerColor = SilkWhite),
    border = BorderStroke(1.dp, BorderGray)
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width the right column leaves, so the right column
        // keeps its natural width.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = order.fulfillmentCode, style = MaterialTheme.typography.bodyLarge, color = InkBlack, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(3.dp))
            Text(text = "Holder: ${order.userName}", style = MaterialTheme.typography.bodySmall, color = InkCharcoal)
            Spacer(modifier = Modifier.height(2.dp))
            // The result of formatTimestamp for redemptionTimestamp appears after a fixed "Date: "
            // prefix.
            Text(text = "Date: ${formatTimestamp(order.redemptionTimestamp)}", style = MaterialTheme.typography.labelSmall, color = InkDust)
        }
        // End alignment keeps the badge and the points flush right even when their widths differ.
        Column(horizontalAlignment = Alignment.End) {
            Box(
                modifier = Modifier
                    .background(InkBlack, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                // The status string is shown verbatim, with no mapping or case change.
                Text(
                    text = order.status,
                    style = MaterialTheme.typography.labelSmall,
                    color = SilkWhite,
                    fontWeight = FontWeight.Bold,
                    fontSize = 9.sp
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            // The minus sign is added as text, so a pointsSpent of 250 shows as "-250 pts".
            Text(text = "-${order.pointsSpent} pts", style = MaterialTheme.typography.labelMedium, color = InkBlack, fontWeight = FontWeight.ExtraBold)
        }
    }
}
    }
}
