package com.example.ui.screens

class SipOperationsDeskContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item at position p1, which must be a valid index, and returns its content type.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
