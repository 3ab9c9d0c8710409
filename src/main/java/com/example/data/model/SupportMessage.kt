/*
 * Holds one support chat message, linked to its ticket by ticketId; every property has a default,
 * so it can be built without arguments.
 */
package com.example.data.model

data class SupportMessage(
    var id: Int = 0,
    var ticketId: String = "",
    var senderPhone: String = "",
    var senderName: String = "",
    var text: String = "",
    var timestamp: Long = 0L,
    var readStatus: String = "DELIVERED",
    var attachmentType: String? = null,
    var attachmentUrl: String? = null,
    var attachmentName: String? = null
)
