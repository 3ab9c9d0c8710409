package com.example.ui.screens

// Maps an item index to the key of the item at that position.
class AdminSecurityItemKey(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until items.size.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
