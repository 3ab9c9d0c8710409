/*
 * Turns a key function that takes a profile into one that takes an index, by reading the profile
 * at that position in the list.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class AdminCustomersTabItemKey(
    private val key: (UserProfile) -> Any,
    private val items: List<UserProfile>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
