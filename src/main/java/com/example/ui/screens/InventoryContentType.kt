/*
 * Maps an index to contentType applied to the item at that index in uniqueItems.
 */
package com.example.ui.screens

import com.example.data.model.InventoryItem

class InventoryContentType(val contentType: Function1<Any?, Any?>, val uniqueItems: List<InventoryItem>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(uniqueItems[index])
    }

}
