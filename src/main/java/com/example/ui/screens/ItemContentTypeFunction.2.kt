/*
 * Adapts a content-type lambda that takes a transaction into a lookup by list index, using the
 * given list of transactions.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<TransactionItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
