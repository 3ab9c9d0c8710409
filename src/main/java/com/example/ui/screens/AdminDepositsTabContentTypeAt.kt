/*
 * Turns a content-type function that takes a transaction into one that takes an index, by reading
 * the transaction at that position.
 */
package com.example.ui.screens

import com.example.data.model.TransactionItem

class AdminDepositsTabContentTypeAt(
    private val contentType: (TransactionItem) -> Any?,
    private val items: List<TransactionItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
