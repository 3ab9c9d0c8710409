/*
 * Holds one support ticket with a summary of its latest message and an unread count; every
 * property has a default, so a new ticket starts PENDING and Unassigned.
 */
package com.example.data.model

data class SupportTicket(
    var ticketId: String = "",
    var userPhone: String = "",
    var userName: String = "",
    var category: String = "",
    var subject: String = "",
    var status: String = "PENDING",
    var adminAssigned: String = "Unassigned",
    var lastMessageText: String = "",
    var lastMessageTime: Long = 0L,
    var unreadCount: Int = 0
)
