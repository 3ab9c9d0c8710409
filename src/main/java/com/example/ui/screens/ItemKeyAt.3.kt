package com.example.ui.screens

import com.example.data.model.TransactionItem

/**
 * Key lookup for the LazyColumn: maps an index to the key of the item
 * at that index.
 */
private class ItemKeyAt(
    private val key: (TransactionItem) -> Any?,
    private val items: List<TransactionItem>
) : (Int) -> Any? {
    /**
     * i must lie within items, or items[i] throws.
     */
    override fun invoke(i: Int) = key(items[i])
}
