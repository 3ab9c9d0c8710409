/*
 * Resolves a list index to contentType(items[index]) for index-based lookups.
 */
package com.example.ui.screens

class AuditTypeWrapper(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
