/*
 * Maps an index to a key; indices outside items throw.
 */
package com.example.ui.screens

private class AdminItemsKey2(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
