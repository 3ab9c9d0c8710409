/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.ui.screens

private object AdminNullKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
