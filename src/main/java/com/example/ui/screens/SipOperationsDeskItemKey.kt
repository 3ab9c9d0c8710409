package com.example.ui.screens

class SipOperationsDeskItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item at position p1, which must be a valid index, and returns its key.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
