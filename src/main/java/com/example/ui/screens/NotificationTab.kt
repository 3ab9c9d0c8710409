/*
 * Six tab constants, each paired with a readable display label string.
 */
package com.example.ui.screens

enum class NotificationTab(val displayName: String) {
    UNREAD("Unread"),
    ALL("All"),
    TRANSACTIONS("Transactions"),
    SECURITY("Security"),
    MARKET("Market"),
    ANNOUNCEMENTS("Announcements")
}
