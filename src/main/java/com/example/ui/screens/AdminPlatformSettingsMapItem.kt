/*
 * Renders one map-shaped row as a full-width white card with 10dp rounded corners and a fixed 1dp
 * gray border, passing the row to MapContent for its body.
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

import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

class AdminPlatformSettingsMapItem(private val items: List<Map<*, *>>) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The row is looked up by position, so index must be within items or the read throws.
        val row = items[index]
        Card(
            modifier = scope.let { Modifier.fillMaxWidth() },
            shape = scope.let { RoundedCornerShape(10.dp) },
            colors = scope.let { CardDefaults.cardColors(containerColor = pureWhite) },
            border = scope.let { BorderStroke(1.dp, borderGray) },
        ) {
            MapContent(row)
        }
    }
}
