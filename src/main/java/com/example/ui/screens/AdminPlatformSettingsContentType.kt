/*
 * Maps a list position to the content type of its item.
 */
package com.example.ui.screens

class AdminPlatformSettingsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
