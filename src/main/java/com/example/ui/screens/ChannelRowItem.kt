/*
 * Adds one lazy-list row per channel string, each showing the name and a radio button, with all
 * rows sharing one selection state owned by the caller. Tapping a row or its radio button writes
 * that row's channel into the state, and each row compares its channel with the state's value to
 * pick its background and radio mark.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * If the state's value matches no item, no row appears selected.
 */
internal fun LazyListScope.channelRowItems(items: List<String>, selectedChannel: MutableState<String>) {
    items(items) { channel ->
        val isSelected = selectedChannel.value == channel
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = if (isSelected) Color(0xFF1E2538) else Color(0xFF161B26), shape = RoundedCornerShape(6.dp))
                .clickable(onClick = remember(channel) { { selectedChannel.value = channel } })
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(channel, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // The radio button and the row write the same value, so tapping either one selects
            // this channel.
            RadioButton(
                selected = selectedChannel.value == channel,
                onClick = remember(channel) { { selectedChannel.value = channel } },
                colors = RadioButtonDefaults.colors(
                    selectedColor = Color(0xFFD4AF37),
                    unselectedColor = Color(0xFF8A94A6)
                )
            )
        }
    }
}
