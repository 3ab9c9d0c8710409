package com.example.ui.screens

class SipOperationsDeskContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item at position index, which must be valid, and returns its content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
