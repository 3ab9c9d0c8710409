/*
 * Turns an item-based key function into an index-based one, reading items at that index.
 */
package com.example.ui.screens

import com.example.data.model.InventoryItem

class AdminBullionProductKeyLookup(val key: Function1<InventoryItem, Any>, val items: List<InventoryItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
