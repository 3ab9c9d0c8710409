/*
 * Turns a withdrawal-approval callback into a no-argument action tied to one transaction's id.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

/**
 * Bridge that calls [onApproveWithdrawal] for [tx].
 */
class ApproveWithdrawalAction(
    private val onApproveWithdrawal: (Int) -> Unit,
    private val tx: TransactionItem,
) : () -> Unit {
    override fun invoke() = onApproveWithdrawal(tx.id)
}
