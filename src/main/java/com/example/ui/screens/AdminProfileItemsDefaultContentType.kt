/*
 * Default content-type selector that ignores its argument and always returns null.
 */
package com.example.ui.screens

class AdminProfileItemsDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
