/*
 * Maps a list index to the key the given selector returns for that profile.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class AdminProfileItemsKey(private val key: (UserProfile) -> Any, private val items: List<UserProfile>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
