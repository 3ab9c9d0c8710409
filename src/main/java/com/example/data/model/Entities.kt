/*
 * Builds an AuditLogEntry by hand from a Firestore document, reading each field by name and
 * putting a default in place of any missing value. The whole parse sits inside try, so any
 * exception is logged with the document ID and the function returns null instead of throwing.
 */
package com.example.data.model

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

fun DocumentSnapshot.toAuditLogEntrySafe(): AuditLogEntry? {
    return try {
        // auditId falls back to the document ID and severity to LOW. timestamp accepts a Firestore
        // Timestamp (as epoch milliseconds), any Number, or a numeric String: "1700" gives 1700,
        // while "abc" or an absent field gives 0.
        val entry = AuditLogEntry(
            id = getLong("id")?.toInt() ?: 0,
            adminName = getString("adminName") ?: "",
            action = getString("action") ?: "",
            dateString = getString("dateString") ?: "",
            timeString = getString("timeString") ?: "",
            oldValue = getString("oldValue") ?: "",
            newValue = getString("newValue") ?: "",
            auditId = getString("auditId") ?: id,
            module = getString("module") ?: "",

            actorAdminId = getString("actorAdminId") ?: "",
            actorName = getString("actorName") ?: "",
            actorRole = getString("actorRole") ?: "",

            targetCollection = getString("targetCollection") ?: "",
            targetDocumentId = getString("targetDocumentId") ?: "",
            targetUserId = getString("targetUserId") ?: "",
            targetCustomerPhone = getString("targetCustomerPhone") ?: "",

            oldValueSummary = getString("oldValueSummary") ?: "",
            newValueSummary = getString("newValueSummary") ?: "",

            reason = getString("reason") ?: "",
            adminNote = getString("adminNote") ?: "",
            severity = getString("severity") ?: "LOW",

            timestamp = when (val ts = get("timestamp")) {
                is Timestamp -> ts.toDate().time
                is Number -> ts.toLong()
                is String -> ts.toLongOrNull() ?: 0L
                else -> 0L
            },
            timestampReadable = getString("timestampReadable") ?: "",
            deviceInfo = getString("deviceInfo") ?: "",
            ipAddress = getString("ipAddress") ?: ""
        )
        // The function returns the result of syncFields on the new entry, not the entry itself.
        entry.syncFields()
    } catch (e: Exception) {
        Log.e("POST_LOGIN_CRASH", "Failed manual parsing of AuditLogEntry. Doc ID: ${this.id}, error: ${e.message}", e)
        // Null marks this document as unparsable instead of passing the exception on.
        null
    }
}
