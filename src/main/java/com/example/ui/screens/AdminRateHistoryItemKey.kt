/*
 * Maps a list position to the key computed for its item.
 */
package com.example.ui.screens

class AdminRateHistoryItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) {
    operator fun invoke(index: Int): Any? = key(items[index])
}
