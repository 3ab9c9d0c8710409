package com.example.ui.screens

import com.example.data.model.TransactionItem

/**
 * Bridge that calls [onRejectWithdrawal] for [tx]. Mirrors [ApproveWithdrawalAction].
 */
class RejectWithdrawalAction(
    private val onRejectWithdrawal: (Int) -> Unit,
    private val tx: TransactionItem,
) : () -> Unit {
    /**
     * Only the transaction id reaches the callback, with no other fields passed.
     */
    override fun invoke() = onRejectWithdrawal(tx.id)
}
