/*
 * Renders one notification as a card: a bold title with a small red dot while the entry is unread,
 * the message, then a footer with the caller's date string and a "Mark as Read" button shown only
 * for unread entries. The button passes entry.id back through onMarkNotificationRead. The card
 * holds no read state of its own, so the dot and button go away only once the caller passes an
 * entry whose read flag is true.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NotificationEntry
import com.example.ui.theme.EmeraldSoft
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftRed

@Composable
internal fun NotificationItem(
    entry: NotificationEntry,
    dateStr: String?,
    onMarkNotificationRead: (String) -> Unit
) {
    Card {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives the title all width left over in the row, which keeps the unread
                // dot pinned at the right edge even for long titles.
                Text(entry.title, fontWeight = FontWeight.Bold, fontSize = 12.sp, color = SlateDark, modifier = Modifier.weight(1f))
                if (!entry.read) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(SoftRed, CircleShape)
                    )
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(entry.message, fontSize = 11.sp, color = SoftGray)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Callers must pass a non-null dateStr, because the !! throws a
                // NullPointerException on null.
                Text(dateStr!!, fontSize = 9.sp, color = SoftGray)
                if (!entry.read) {
                    // The click lambda is cached and rebuilt only when the callback or the entry
                    // changes, so the id it sends always belongs to the entry being shown.
                    TextButton(onClick = remember(onMarkNotificationRead, entry) { { onMarkNotificationRead(entry.id) } }, contentPadding = PaddingValues(0.dp)) {
                        Text("Mark as Read", fontSize = 9.sp, color = EmeraldSoft, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
