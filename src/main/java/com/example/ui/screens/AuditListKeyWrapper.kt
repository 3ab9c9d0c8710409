/*
 * Maps a list index to the key that function computes for items[index].
 */
package com.example.ui.screens

class AuditListKeyWrapper(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
