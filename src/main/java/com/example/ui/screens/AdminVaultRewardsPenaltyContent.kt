/*
 * Shows the early-exit penalty breakdown for a vault: the charge percentage, the deducted amount
 * and the net principal returned. Values are fixed at construction and only formatted here. invoke
 * is an extension on ColumnScope, so it can only be called from inside a Column.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftRed

class AdminVaultRewardsPenaltyContent(
    private val pPercent: Double,
    private val pAmt: Double,
    private val refundAmt: Double,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val pPercent = pPercent
        val pAmt = pAmt
        val refundAmt = refundAmt
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The percentage is interpolated as a raw Double, so 2.0 prints as 2.0% and 2.5 as
            // 2.5%.
            Text("Penalty Calculation (Early Exit charge of $pPercent%):", color = SoftRed, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            // Amounts use the default locale with four decimals, e.g. 1.5 prints as 1.5000 g, and
            // some locales use a comma separator.
            Text("- Penalty Deducted: ${"%.4f".format(pAmt)} g", color = SoftRed, fontSize = 10.sp)
            Text("- Net Principal Returned: ${"%.4f".format(refundAmt)} g", color = SoftGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}
