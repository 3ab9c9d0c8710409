/*
 * A content-type function that returns null for every item it receives.
 */
package com.example.ui.screens

object AuditListNullType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
