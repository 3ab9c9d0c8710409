/*
 * Draws one rate-history row of a lazy list. The element at the given index is cast to
 * RateHistoryEntry and shown in a full-width white rounded card with a faint border, whose body
 * comes from RateHistoryEntryCardContent.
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

import com.example.data.model.RateHistoryEntry
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

internal class RateHistoryLogsItemContent(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list must hold only RateHistoryEntry values; any other element makes this cast
        // throw.
        val entry = items[index] as RateHistoryEntry
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, borderGray.copy(alpha = 0.6f)),
            content = RateHistoryEntryCardContent(entry),
        )
    }
}
