/*
 * A content-type function that yields null whatever item it is given.
 */
package com.example.ui.screens

object AuditNullItemType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
