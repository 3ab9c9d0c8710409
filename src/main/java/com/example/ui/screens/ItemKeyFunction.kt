/*
 * Adapts a per-item key lambda into an index-based lookup over items.
 */
package com.example.ui.screens

internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
