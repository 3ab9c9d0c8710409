/*
 * A reject action that passes only the captured transaction's id to the rejection callback.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

internal class AdminDepositsTabRejectAction(
    private val onRejectDeposit: (Int) -> Unit,
    private val tx: TransactionItem
) : () -> Unit {
    override fun invoke() {
        onRejectDeposit(tx.id)
    }
}
