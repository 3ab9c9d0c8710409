/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.ui.screens

private object AdminKycTabNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
