/*
 * Composable label naming the action a visibility toggle will take. It shows "Hide" when the
 * status is ACTIVE in any letter case, and "Activate" for every other value, including HIDDEN or
 * an empty status.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.data.model.InventoryItem

import java.util.Locale

internal class AdminBullionProductToggleLabel(val item: InventoryItem) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(if (item.status.uppercase(Locale.ROOT) == "ACTIVE") "Hide" else "Activate", fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }
}
