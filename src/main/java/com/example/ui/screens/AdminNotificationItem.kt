/*
 * Draws one admin notification row of a lazy list as a card. It finds the entry by index, formats
 * its timestamp into a cached string and picks colors by read state. It then passes the entry,
 * date text and mark-read callback to AdminNotificationContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.NotificationEntry
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.WarmSand
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AdminNotificationItem(
    private val items: List<NotificationEntry>,
    private val onMarkNotificationRead: (NotificationEntry) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The lazy list supplies the index, which must lie within items. The scope argument is not
        // used.
        val entry = items[index]
        // Cached by timestamp, so recomposition reuses the string and reformats only when the
        // timestamp changes. The output is abbreviated month, day, 12-hour time and AM/PM marker,
        // in the default locale.
        val dateStr =
            remember(entry.timestamp) {
                SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault()).format(Date(entry.timestamp))
            }
        // Unread entries get a faint sand fill and gold border, and read ones get white with faded
        // gray. The tag embeds the entry id so tests can find each row.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("admin_notif_item_${entry.id}"),
            shape = RoundedCornerShape(10.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = if (entry.read) SilkWhite else WarmSand.copy(alpha = 0.15f),
                ),
            border =
                BorderStroke(
                    1.dp,
                    if (entry.read) BorderGray.copy(alpha = 0.5f) else LuxuryGold.copy(alpha = 0.3f),
                ),
        ) {
            AdminNotificationContent(
                entry = entry,
                dateStr = dateStr,
                onMarkNotificationRead = onMarkNotificationRead,
            )
        }
    }
}
