/*
 * Turns a key function that takes a transaction into one that takes an index, by reading the
 * transaction at that position in the list.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class AdminDepositsTabItemKey(
    private val key: (TransactionItem) -> Any,
    private val items: List<TransactionItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
