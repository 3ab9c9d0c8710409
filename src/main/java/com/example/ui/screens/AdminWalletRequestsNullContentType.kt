/*
 * Content-type function that returns null for every item, ignoring its argument.
 */
package com.example.ui.screens

internal object AdminWalletRequestsNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        var result: Nothing? = null
        return result
    }
}
