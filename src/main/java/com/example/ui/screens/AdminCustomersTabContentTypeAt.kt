/*
 * Turns a content-type function that takes a profile into one that takes an index, by reading the
 * profile at that position.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class AdminCustomersTabContentTypeAt(
    private val contentType: (UserProfile) -> Any?,
    private val items: List<UserProfile>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
