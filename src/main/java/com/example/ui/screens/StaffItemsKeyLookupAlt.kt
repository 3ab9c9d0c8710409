/*
 * This is an index lookup that applies key to the item at that index.
 */
package com.example.ui.screens

class StaffItemsKeyLookupAlt(val key: (Any?) -> Any, val items: List<Any?>): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
