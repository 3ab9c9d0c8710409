/*
 * Draws one lazy-list row by taking the transaction at the given position and wrapping it in a
 * full-width card with a SilkWhite container and a 1dp BorderGray border, leaving the body to
 * TransactionItemDetail.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.TransactionItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.SilkWhite

@Composable
internal fun LazyItemScope.TransactionItemContent(items: List<TransactionItem>, index: Int) {
    // The position must be inside items; an out-of-range index throws IndexOutOfBoundsException.
    val item = items[index]
    Card(
        colors = CardDefaults.cardColors(containerColor = SilkWhite),
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(1.dp, BorderGray),
        content = { TransactionItemDetail(item) }
    )
}
