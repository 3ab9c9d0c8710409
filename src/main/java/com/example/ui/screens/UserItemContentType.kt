/*
 * Maps a list index to its item, then returns that item's content type.
 */
package com.example.ui.screens

class UserItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    operator override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
