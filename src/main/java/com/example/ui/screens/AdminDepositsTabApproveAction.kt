/*
 * An approve action that passes only the captured transaction's id to the approval callback.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

internal class AdminDepositsTabApproveAction(
    private val onApproveDeposit: (Int) -> Unit,
    private val tx: TransactionItem
) : () -> Unit {
    override fun invoke() {
        onApproveDeposit(tx.id)
    }
}
