/*
 * Turns a list index into an item key by applying the key function to the profile at that index.
 */
package com.example.ui.screens

private class AdminKycTabItemKey(
    private val key: (com.example.data.model.UserProfile) -> Any,
    private val items: List<com.example.data.model.UserProfile>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
