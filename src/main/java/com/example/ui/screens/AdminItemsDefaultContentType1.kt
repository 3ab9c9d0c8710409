/*
 * Ignores its argument and returns null as the content type.
 */
package com.example.ui.screens

private object AdminItemsDefaultContentType1 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
