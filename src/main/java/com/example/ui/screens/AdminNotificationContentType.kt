/*
 * Wraps a per-entry content-type function as a lookup by list position; an index outside items
 * throws.
 */
package com.example.ui.screens

import com.example.data.model.NotificationEntry

private class AdminNotificationContentType(
    private val contentType: (NotificationEntry) -> Any?,
    private val items: List<NotificationEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
