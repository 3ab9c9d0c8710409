package com.example.ui.screens

import com.example.data.model.TransactionItem

/** contentType lookup for the LazyColumn: maps an index to the content type of its item. */
private class ItemContentTypeAt(
    private val contentType: (TransactionItem) -> Any?,
    private val items: List<TransactionItem>
) : (Int) -> Any? {
    /**
     * Rows with the same content type can reuse each other's composition.
     */
    override fun invoke(i: Int) = contentType(items[i])
}
