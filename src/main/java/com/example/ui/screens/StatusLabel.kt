/*
 * Renders a stored status string as a small bold colored Text, placed through a member extension
 * on ColumnScope.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class StatusLabel(private val statusText: String, private val statusColor: Color) {
    /**
     * Being a member extension, Content can be called only with both a StatusLabel and a
     * ColumnScope receiver in scope, for example via with(label) inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Text(
            text = statusText,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
            color = statusColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
