/*
 * Renders one entry from a list of loosely typed maps as a bordered card for the security and
 * compliance view. Each field is read by key with a fallback, the severity picks an accent colour,
 * and the card body is handed to SecurityComplianceCardContent.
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
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softGreen
import com.example.ui.theme.softOrange
import com.example.ui.theme.softRed

class SecurityComplianceItemContent(
    private val items: List<Map<String, Any?>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items; an out-of-range value throws.
        val item = items[index]
        val id = item["id"]?.toString() ?: ""
        val title = item["title"]?.toString() ?: "System Log"
        val detail = item["detail"]?.toString() ?: ""
        // Matching is case-insensitive, so "high" gives softOrange; the default LOW falls to the
        // else branch and gives softGreen.
        val severity = item["severity"]?.toString() ?: "LOW"
        val category = item["category"]?.toString() ?: "Operational"
        // A missing or non-Long timestamp falls back to the current time, which is read again on
        // each recomposition.
        val timestamp = item["timestamp"] as? Long ?: System.currentTimeMillis()
        // The severity picks the accent colour used for the card border.
        val color = when (severity.uppercase()) {
            "CRITICAL" -> softRed
            "HIGH" -> softOrange
            "MEDIUM" -> luxuryGold
            else -> softGreen
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, color.copy(alpha = 0.4f))
,
            content = SecurityComplianceCardContent(detail, color, title, category, severity, id, timestamp)
        )
    }
}
