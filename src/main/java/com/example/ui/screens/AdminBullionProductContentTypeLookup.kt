/*
 * Turns an item-based contentType function into an index-based one. An index outside items throws.
 */
package com.example.ui.screens

import com.example.data.model.InventoryItem

class AdminBullionProductContentTypeLookup(val contentType: Function1<InventoryItem, Any?>, val items: List<InventoryItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
