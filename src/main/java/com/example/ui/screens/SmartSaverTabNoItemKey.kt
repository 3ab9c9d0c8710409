/*
 * Key function returning null for any item, so no key is supplied.
 */
package com.example.ui.screens

object SmartSaverTabNoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
