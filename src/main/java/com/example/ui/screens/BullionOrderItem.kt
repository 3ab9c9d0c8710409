/*
 * Renders one redemption order from a lazy list as a white rounded card, with an accent color
 * picked from the order's status text. Tapping the card stores that order in the caller-owned
 * state holder, which the caller can observe. The inner content is drawn by
 * BullionOrderCardContent using that color.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.RedemptionOrder
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite

@Composable
internal fun LazyItemScope.BullionOrderItem(
    items: List<RedemptionOrder>,
    index: Int,
    selectedOrderForDetails: MutableState<RedemptionOrder?>
) {
    // index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
    val order = items[index]
    // Status is matched case-insensitively; unknown statuses use the gold accent
    val statusColor = when (order.orderStatus.uppercase()) {
        "PENDING", "PENDING REVIEW" -> Color(0xFFE6A23C)
        "APPROVED" -> Color(0xFF409EFF)
        "REJECTED" -> Color(0xFFD32F2F)
        "DELIVERED" -> Color(0xFF2E7D32)
        "PROCESSING" -> Color(0xFF1976D2)
        "SHIPPED" -> Color(0xFF909399)
        else -> LuxuryGold
    }

    // The click lambda is remembered per order, so it is rebuilt only when the order at this
    // position changes.
    val onClick = remember(order) {
        {
            selectedOrderForDetails.value = order
        }
    }

    // The test tag embeds the order id, so id 42 yields "my_order_card_42" and tests can find a
    // specific card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("my_order_card_${order.id}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, BorderGray.copy(alpha = 0.5f))
    ) {
        BullionOrderCardContent(order, statusColor)
    }
}
