/*
 * A no-argument function object that, when invoked, stores its captured transaction as the
 * selected detail item in the shared state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.TransactionItem

internal class SelectTrxDetailAction(
    private val item: TransactionItem,
    private val selectedTrxDetailDelegate: MutableState<TransactionItem?>,
) : () -> Unit {
    override fun invoke() {
        selectedTrxDetailDelegate.value = item
    }
}
