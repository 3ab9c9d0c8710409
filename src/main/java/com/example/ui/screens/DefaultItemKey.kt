/*
 * Function object returning null for every item, never reading its argument.
 */
package com.example.ui.screens

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
