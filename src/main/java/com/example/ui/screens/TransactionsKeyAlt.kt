/*
 * Does the same lookup as TransactionsKey: key of the transaction at the given index.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class TransactionsKeyAlt(
    val key: Function1<Any, Any>,
    val uniqueTransactions: List<TransactionItem>
) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(uniqueTransactions[index])
    }

}
