/*
 * Builds the lazy-list item lambda that draws each notification, picked by index, as a full-width
 * card with rounded corners, a light fill and a thin border. The lambda captures the list, so
 * every index the lazy list passes must lie within it. The card body comes from
 * NotificationCardContent(notif).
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.model.NotificationEntry

private fun notificationItemContent(items: List<NotificationEntry>): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val notif = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFF8FAFC)
            ),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
            content = NotificationCardContent(notif)
        )
    }
