package com.example.ui.screens

// Default item key: no explicit key.
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores the item and returns null for every one.
     */
    override fun invoke(item: Any?): Any? = null
}
