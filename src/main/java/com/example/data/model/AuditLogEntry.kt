/*
 * Holds one admin audit record as mutable fields defaulting to empty strings or zero, where some
 * fields come in pairs that hold the same value. syncFields fills each pair from whichever side is
 * set, derives the audit id, timestamp and date/time strings, and returns the same instance so
 * calls can chain. toFirestoreMap flattens the fields into a map keyed by property name. It does
 * not call syncFields, so callers wanting derived fields must call syncFields first.
 */
package com.example.data.model

data class AuditLogEntry(
    var id: Int = 0,
    var adminName: String = "",
    var action: String = "",
    var dateString: String = "",
    var timeString: String = "",
    var oldValue: String = "",
    var newValue: String = "",
    var auditId: String = "",
    var module: String = "",
    var actorAdminId: String = "",
    var actorName: String = "",
    var actorRole: String = "",
    var targetCollection: String = "",
    var targetDocumentId: String = "",
    var targetUserId: String = "",
    var targetCustomerPhone: String = "",
    var oldValueSummary: String = "",
    var newValueSummary: String = "",
    var reason: String = "",
    var adminNote: String = "",
    var severity: String = "LOW",
    var timestamp: Long = 0L,
    var timestampReadable: String = "",
    var deviceInfo: String = "",
    var ipAddress: String = ""
) {
    // Fills empty fields from their paired fields, the id and the timestamp
    fun syncFields(): AuditLogEntry {
        // A nonzero id of 42 gives "42". Otherwise a unique-ish id is built as "AUD_" plus the
        // current millis, "_" and a random four-digit number.
        if (auditId.isEmpty()) auditId = if (id != 0) id.toString() else "AUD_" + System.currentTimeMillis() + "_" + (1000..9999).random()
        // Each pair copies only into an empty side, so if both sides are empty they stay empty,
        // and if both are set neither changes.
        if (actorName.isEmpty()) actorName = adminName
        if (adminName.isEmpty()) adminName = actorName
        if (oldValueSummary.isEmpty()) oldValueSummary = oldValue
        if (oldValue.isEmpty()) oldValue = oldValueSummary
        if (newValueSummary.isEmpty()) newValueSummary = newValue
        if (newValue.isEmpty()) newValue = newValueSummary
        // The timestamp is fixed first so the readable, date and time strings below all derive
        // from the same instant.
        if (timestamp == 0L) timestamp = System.currentTimeMillis()
        if (timestampReadable.isEmpty()) {
            // trim drops the joining space when only one part is set. If both parts are empty, the
            // timestamp is formatted instead.
            timestampReadable = (dateString + " " + timeString).trim()
            if (timestampReadable.isEmpty()) {
                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                timestampReadable = sdf.format(java.util.Date(timestamp))
            }
        }
        // Date and time are filled independently from the timestamp, using the device's default
        // time zone.
        if (dateString.isEmpty() || timeString.isEmpty()) {
            val sdfDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val sdfTime = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US)
            val date = java.util.Date(timestamp)
            if (dateString.isEmpty()) dateString = sdfDate.format(date)
            if (timeString.isEmpty()) timeString = sdfTime.format(date)
        }
        // Recovers a numeric id from an auditId such as "42". Generated "AUD_" ids and non-numeric
        // ids leave id at 0.
        if (id == 0 && !auditId.startsWith("AUD_")) {
            id = auditId.toIntOrNull() ?: 0
        }
        return this
    }

    fun toFirestoreMap(): Map<String, Any> {
        return mapOf(
            "id" to id,
            "adminName" to adminName,
            "action" to action,
            "dateString" to dateString,
            "timeString" to timeString,
            "oldValue" to oldValue,
            "newValue" to newValue,
            "auditId" to auditId,
            "module" to module,
            "actorAdminId" to actorAdminId,
            "actorName" to actorName,
            "actorRole" to actorRole,
            "targetCollection" to targetCollection,
            "targetDocumentId" to targetDocumentId,
            "targetUserId" to targetUserId,
            "targetCustomerPhone" to targetCustomerPhone,
            "oldValueSummary" to oldValueSummary,
            "newValueSummary" to newValueSummary,
            "reason" to reason,
            "adminNote" to adminNote,
            "severity" to severity,
            "timestamp" to timestamp,
            "timestampReadable" to timestampReadable,
            "deviceInfo" to deviceInfo,
            "ipAddress" to ipAddress
        )
    }
}
