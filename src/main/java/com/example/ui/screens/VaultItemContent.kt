/*
 * Renders one vault row of a lazy list as a full-width bordered card with 2dp vertical padding. It
 * takes the item at the given index and hands its body to VaultCardBody. Unlike the transaction
 * and user rows, it attaches no click handler.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.VaultItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite

class VaultItemContent(
    private val items: List<VaultItem>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        val cardModifier =
            Modifier.fillMaxWidth().padding(vertical = 2.dp, horizontal = 0.dp)
        Card(
            modifier = cardModifier,
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray),
            content = VaultCardBody(item)
        )
    }
}
