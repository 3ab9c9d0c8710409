/*
 * Function object that ignores its argument and always returns null.
 */
package com.example.ui.screens

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
