/*
 * A key selector that yields null for any item it receives.
 */
package com.example.ui.screens

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
