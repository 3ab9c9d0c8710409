/*
 * Turns a list index into a key by applying the key lambda to the transaction at that index.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<TransactionItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
