package com.example.ui.screens

class SipOperationsDeskItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item at position index, which must be valid, and returns its key.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
