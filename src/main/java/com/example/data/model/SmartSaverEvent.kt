package com.example.data.model

/**
 * A recorded event belonging to a Smart Saver plan.
 */
data class SmartSaverEvent(
    var eventId: String = "",
    var planId: String = "",
    var userId: String = "",
    var eventType: String = "",
    var timestamp: Long = 0L,
    var details: String = ""
)
