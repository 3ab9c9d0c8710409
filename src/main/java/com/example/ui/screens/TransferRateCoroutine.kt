/*
 * Recomputes the NPR equivalent of the entered transfer amount at the given sell rate, and clears
 * it for NPR itself or non-positive amounts.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import java.math.BigDecimal
import java.math.RoundingMode

internal fun transferRateCoroutine(
    sellRate: Double,
    transferAmount: MutableState<String>,
    selectedMetalType: MutableState<String>,
    nprValueAmount: MutableState<String>
) {
    // Blank or unparseable input becomes 0.0, so the value is cleared.
    val amountVal = transferAmount.value.toDoubleOrNull() ?: 0.0
    if (selectedMetalType.value == "NPR") {
        nprValueAmount.value = ""
    } else {
        if (amountVal > 0) {
            // For example, amount 2.5 at rate 1234.567 gives 3086.4175, which rounds HALF_UP to
            // "3086.42".
            nprValueAmount.value = BigDecimal.valueOf(amountVal).multiply(BigDecimal.valueOf(sellRate)).setScale(2, RoundingMode.HALF_UP).toString()
        } else {
            nprValueAmount.value = ""
        }
    }
}
