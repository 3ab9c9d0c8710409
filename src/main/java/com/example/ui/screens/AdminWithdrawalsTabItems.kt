/*
 * Draws one row of a lazy list by taking the transaction at the given index and showing it in a
 * white, rounded, gray-bordered card. The card's body comes from WithdrawalCardContent, which
 * receives the approve and reject callbacks unchanged.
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

import com.example.data.model.TransactionItem
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

class AdminWithdrawalsTabItems(
    private val items: List<TransactionItem>,
    private val onApproveWithdrawal: (TransactionItem) -> Unit,
    private val onRejectWithdrawal: (TransactionItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException;
        // the list is read on each call, so the row reflects whatever items holds at that moment.
        val item = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, borderGray)
        ) {
            WithdrawalCardContent(
                item = item,
                onApproveWithdrawal = onApproveWithdrawal,
                onRejectWithdrawal = onRejectWithdrawal
            )
        }
    }
}
