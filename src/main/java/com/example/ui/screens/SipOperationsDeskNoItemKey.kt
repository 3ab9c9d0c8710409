/*
 * Key function that returns null for every item, so no key is given.
 */
package com.example.ui.screens

object SipOperationsDeskNoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
