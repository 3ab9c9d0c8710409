/*
 * Click handler that marks one transaction as the selected wallet request by writing it into
 * shared state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.TransactionItem

internal class AdminWalletRequestsSelectAction(
    private val tx: com.example.data.model.TransactionItem,
    private val selectedRequestState: MutableState<TransactionItem?>
) : () -> Unit {
    override fun invoke() {
        // Composables that read this state recompose after the write.
        selectedRequestState.value = tx
    }
}
