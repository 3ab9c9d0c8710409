package com.example.ui.screens

// Maps an item index to the content type of the item at that position.
class AdminSecurityItemContentType(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * An index outside 0 until items.size throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
