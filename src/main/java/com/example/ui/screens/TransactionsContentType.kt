/*
 * Maps an index to contentType applied to the transaction at that index in uniqueTransactions.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class TransactionsContentType(
    val contentType: Function1<Any?, Any?>,
    val uniqueTransactions: List<TransactionItem>
) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(uniqueTransactions[index])
    }

}
