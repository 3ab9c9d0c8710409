/*
 * Builds one deposit row for a lazy list as a white card with a gray border and rounded corners.
 * The transaction is read by index from the list given at construction. The card body comes from
 * AdminDepositsTabCardContent, which receives the approve and reject callbacks unchanged.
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

class AdminDepositsTabItemContent(
    private val items: List<TransactionItem>,
    private val onApproveDeposit: (Int) -> Unit,
    private val onRejectDeposit: (Int) -> Unit
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within the list, or this read throws IndexOutOfBoundsException.
        val tx = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = pureWhite
            ),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, borderGray)
        ) {
            // Both callbacks take the transaction id, as AdminDepositsTabApproveAction and
            // AdminDepositsTabRejectAction show.
            AdminDepositsTabCardContent(tx, onApproveDeposit, onRejectDeposit).invoke(this)
        }
    }
}
