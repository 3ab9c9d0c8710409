/*
 * Renders one webhook log row in a lazy list. It formats the log timestamp with the device locale
 * and marks the entry as blocked from its status text. Both results are passed to
 * PaymentWebhookLogCardContent inside a white card.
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
import androidx.compose.ui.unit.dp
import com.example.data.model.PaymentWebhookLog
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SoftRed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun LazyItemScope.AdminPaymentWebhookLogItem(items: List<PaymentWebhookLog>, index: Int) {
    val log = items[index]
    
    // Format webhook timestamp
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()) }
    // The formatter is created once and reused, and the string is re-formatted only when the
    // timestamp changes. The timestamp is treated as epoch milliseconds.
    val formattedDate = remember(log.timestamp) { dateFormat.format(Date(log.timestamp)) }
    // This is a case-sensitive substring test: "BLOCKED_IP" matches, but "blocked" or "REJECTED"
    // do not. A match turns the border soft red.
    val isBlocked = log.status.contains("BLOCKED") || log.status.contains("Reject")

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, if (isBlocked) SoftRed.copy(alpha = 0.5f) else BorderGray)
    ) {
        PaymentWebhookLogCardContent(log = log, formattedDate = formattedDate, isBlocked = isBlocked)
    }
}
