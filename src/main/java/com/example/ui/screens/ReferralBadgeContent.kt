/*
 * Draws a referral badge's text: the connection's status string in 9 sp bold type, padded 8 dp
 * sideways and 4 dp vertically, in a color the caller chooses. The column scope is received but
 * not used.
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

import com.example.data.model.ReferralConnection

internal class ReferralBadgeContent(
    private val connection: ReferralConnection,
    private val badgeTextColor: Color,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Text(
            text = connection.status,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = badgeTextColor,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
