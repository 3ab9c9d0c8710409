/*
 * Renders one audit log entry as a full-width white card with rounded corners and a thin gray
 * border, for use as a lazy-list row looked up by position.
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

import com.example.data.model.AuditLogEntry
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite

class AdminMetalPricesTabItemContent(private val items: List<AuditLogEntry>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie in 0 until items.size, so the list must match the item count given to
        // the lazy list.
        val entry = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray)
        ) {
            // The card body's layout is delegated to AdminMetalPricesTabCardContent for the same
            // entry.
            AdminMetalPricesTabCardContent(entry)
        }
    }

}
