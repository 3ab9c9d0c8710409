/*
 * Wraps a per-entry key function as a lookup by list position; an index outside items throws.
 */
package com.example.ui.screens

import com.example.data.model.NotificationEntry

private class AdminNotificationKey(
    private val key: (NotificationEntry) -> Any?,
    private val items: List<NotificationEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
