/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.example.ui.screens

object WithdrawalItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(v: Any?): Nothing? = null
}
