/*
 * Maps an index to key applied to the transaction at that index in uniqueTransactions.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class TransactionsKey(val key: Function1<Any, Any>, val uniqueTransactions: List<TransactionItem>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(uniqueTransactions[index])
    }

}
