package com.example.ui.screens

/**
 * Key function that returns null for every item, whatever its value.
 */
private object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
