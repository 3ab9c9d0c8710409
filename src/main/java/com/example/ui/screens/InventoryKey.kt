/*
 * Maps an index to the key function's result for the item at that index.
 */
package com.example.ui.screens

import com.example.data.model.InventoryItem

class InventoryKey(
    val key: Function1<Any, Any>,
    val uniqueItems: List<InventoryItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(uniqueItems[index])
    }

}
