/*
 * Lays out the body of one support chat message inside a parent column: sender name, message text,
 * an optional attachment chip, and a right-aligned footer with the send time. For the viewer's own
 * messages, the footer also shows a read-receipt label. All colours come from the app theme, and
 * the message fields are read directly without any state.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.SupportMessage
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The ColumnScope receiver means this can only be called from inside a Column's content lambda.
 */
@Composable
fun ColumnScope.SupportMessageContent(
    message: SupportMessage,
    isMe: Boolean
) {
    // The inner padding keeps the text off the edges of whatever bubble background the caller
    // draws.
    Column(modifier = Modifier.padding(8.dp)) {
        Text(text = message.senderName, color = LuxuryGold, fontSize = 8.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(2.dp))
        Text(text = message.text, color = SlateDark, fontSize = 11.sp)

        // Display Attached Documents
        if (message.attachmentType != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .background(SilkWhite, RoundedCornerShape(4.dp))
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only an exact "IMAGE" gets the AddCircle icon, so any other non-null type,
                // including "image" in lower case, gets DateRange.
                Icon(
                    if (message.attachmentType == "IMAGE") Icons.Filled.AddCircle else Icons.Filled.DateRange,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = LuxuryGold
                )
                Spacer(modifier = Modifier.width(4.dp))
                // A null attachmentName falls back to the literal label "Attachment".
                Text(
                    text = message.attachmentName ?: "Attachment",
                    color = SlateDark,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(modifier = Modifier.height(2.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Date(long) treats timestamp as epoch milliseconds, formatted in the device's default
            // time zone; "hh:mm a" is 12-hour, so 14:05 becomes 02:05 PM. A new formatter is built
            // on every recomposition.
            val timeStr = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(message.timestamp))
            Text(text = timeStr, color = SoftGray, fontSize = 7.sp)

            // Read Receipt for my own messages
            if (isMe) {
                Spacer(modifier = Modifier.width(4.dp))
                // Any readStatus other than "SEEN" or "DELIVERED" falls to the single-tick "Sent"
                // label.
                val statusText = when (message.readStatus) {
                    "SEEN" -> "✓✓ Seen"
                    "DELIVERED" -> "✓✓ Del"
                    else -> "✓ Sent"
                }
                // Only "SEEN" turns green, so a delivered message keeps the same grey as a sent
                // one.
                Text(
                    text = statusText,
                    color = if (message.readStatus == "SEEN") SoftGreen else SoftGray,
                    fontSize = 7.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
