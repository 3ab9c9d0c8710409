/*
 * Maps a list index to the content type the given selector returns for that profile.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class AdminProfileItemsContentType(private val contentType: (UserProfile) -> Any?, private val items: List<UserProfile>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
