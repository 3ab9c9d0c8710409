/*
 * Fills a lazy list with the admin logistics entries for redemption orders. The extension adds
 * exactly one kind of content. While fetching, it shows a loading spinner; when the list is empty,
 * it shows a single placeholder card; otherwise it adds one LogisticsOrderCard per order, each
 * given the status-update callback unchanged.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GetApp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.RedemptionOrder

fun LazyListScope.renderAdminLogisticsList(
    isFetchingReal: Boolean,
    realRedemptions: List<RedemptionOrder>,
    onUpdateRedemptionStatus: (String, String, String, String) -> Unit
) {
    // The loading check comes first, so the spinner shows even if realRedemptions still holds
    // orders from an earlier fetch.
    if (isFetchingReal) {
        item {
            // The fixed 120 dp height keeps the row from collapsing to the size of the 24 dp
            // indicator.
            Box(
                modifier = Modifier.fillMaxWidth().height(120.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = BrandGold, modifier = Modifier.size(24.dp))
            }
        }
    } else if (realRedemptions.isEmpty()) {
        item {
            // A dark fill at 0.4 alpha and a faint white border at 0.15 alpha set this placeholder
            // apart from the list background.
            Surface(
                color = Color(0xFF0F172A).copy(alpha = 0.4f),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.15f)),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    Modifier.padding(30.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // contentDescription is null, so screen readers skip the icon and read only
                    // the text below it.
                    Icon(
                        imageVector = Icons.Default.GetApp,
                        contentDescription = null,
                        tint = Color.Gray,
                        modifier = Modifier.size(32.dp)
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("No pending physical items awaiting dispatch.", style = MaterialTheme.typography.labelSmall, color = Color.Gray)
                }
            }
        }
    } else {
        // Without a key, each item is identified by its position, so inserting or removing an
        // order shifts any remembered card state to a different order.
        items(realRedemptions) { order ->
            LogisticsOrderCard(order, onUpdateRedemptionStatus)
        }
    }
}
