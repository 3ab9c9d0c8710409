/*
 * Publishes an edited legal policy to Firestore and records the change. The suspend function
 * overwrites the policy document, then writes one change-log map to two log collections. After
 * that it reports through the audit callback, advances the stored original version and shows a
 * toast. It reads its inputs from the caller's MutableState holders and writes progress back to
 * them. Each await runs in sequence, so any failure skips every later step.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

suspend fun publishLegalPolicy(
    onLogAuditAction: (String, String, String, String) -> Unit,
    context: Context,
    isSaving: MutableState<Boolean>,
    selectedPolicy: MutableState<Pair<String, String>>,
    policyContent: MutableState<String>,
    policyVersion: MutableState<String>,
    lastUpdatedDate: MutableState<String>,
    adminName: MutableState<String>,
    originalVersion: MutableState<String>,
    coroutineScope: CoroutineScope,
    isFetchingAudits: MutableState<Boolean>,
    legalAudits: MutableState<List<Map<String, Any>>>
) {
    // Any exception from the awaited writes lands in the catch below, and writes that already
    // finished are not undone; a failed log write therefore leaves the new policy saved while
    // originalVersion keeps its old value.
    try {
        isSaving.value = true
        val db = FirebaseFirestore.getInstance()
        // Save policy content to Firestore
        val policyDoc = hashMapOf(
            "title" to selectedPolicy.value.second,
            "content" to policyContent.value,
            "version" to policyVersion.value,
            "policyVersion" to policyVersion.value,
            "lastUpdated" to lastUpdatedDate.value,
            "lastUpdatedDate" to lastUpdatedDate.value,
            "updatedAt" to lastUpdatedDate.value
        )

        // set replaces the whole document whose ID is the first element of selectedPolicy, so any
        // field not in policyDoc is dropped from it.
        db.collection("legalPages").document(selectedPolicy.value.first).set(policyDoc).await()

        // Add Audit Log entry
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
        // Z appends the numeric zone offset, giving a time such as 14:05:09 +0100; both formats
        // follow the device's default locale and time zone.
        val timeFormat = java.text.SimpleDateFormat("HH:mm:ss Z", java.util.Locale.getDefault())
        val currentDate = dateFormat.format(java.util.Date())
        val currentTime = timeFormat.format(java.util.Date())

        // Each value is stored under both a spaced key and a camelCase key, while timestamp is
        // filled in by the server when the write is applied.
        val changeLogDoc = hashMapOf(
            "Admin Name" to adminName.value,
            "adminName" to adminName.value,
            "Policy Name" to selectedPolicy.value.second,
            "policyName" to selectedPolicy.value.second,
            "Old Version" to originalVersion.value,
            "oldVersion" to originalVersion.value,
            "New Version" to policyVersion.value,
            "newVersion" to policyVersion.value,
            "Date" to currentDate,
            "date" to currentDate,
            "Time" to currentTime,
            "time" to currentTime,
            "timestamp" to FieldValue.serverTimestamp()
        )
        db.collection("legalAuditLogs").document().set(changeLogDoc).await()
        
        // Also write the same entry to legalChangeLogs
        db.collection("legalChangeLogs").document().set(changeLogDoc).await()

        onLogAuditAction(adminName.value, "Edited '${selectedPolicy.value.second}' document to version ${policyVersion.value}", originalVersion.value, policyVersion.value)

        // Update original version
        originalVersion.value = policyVersion.value

        Toast.makeText(context, "${selectedPolicy.value.second} successfully published and audited!", Toast.LENGTH_SHORT).show()
        fetchLegalAudits(coroutineScope, isFetchingAudits, legalAudits)
    } catch (e: Exception) {
        Toast.makeText(context, "Error saving policy: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        isSaving.value = false
    }
}
