/*
 * Publishes the selected legal page to Firestore, then appends an audit entry and forwards the
 * action to the view model when one is given. Compose state holders supply the inputs, and
 * isSavingLegal brackets the work.
 */
package com.example.ui.screens

import kotlinx.coroutines.tasks.await

private suspend inline fun saveLegalPage(
    legalDocs: List<Pair<String, String>>,
    currentAdminName: String,
    db: com.google.firebase.firestore.FirebaseFirestore,
    viewModel: com.example.ui.viewmodel.BullionViewModel?,
    context: android.content.Context,
    isSavingLegal: androidx.compose.runtime.MutableState<Boolean>,
    selectedDocIndex: androidx.compose.runtime.MutableState<Int>,
    policyContent: androidx.compose.runtime.MutableState<String>,
    policyVersion: androidx.compose.runtime.MutableState<String>,
    lastUpdatedDate: androidx.compose.runtime.MutableState<String>,
    originalVersion: androidx.compose.runtime.MutableState<String>
) {
    try {
        isSavingLegal.value = true
        // selectedDocIndex must lie within legalDocs, or this lookup throws and the catch shows a
        // failure toast.
        val docId = legalDocs[selectedDocIndex.value].first
        val updateData = hashMapOf(
            "title" to legalDocs[selectedDocIndex.value].second,
            "content" to policyContent.value,
            "version" to policyVersion.value,
            "lastUpdated" to lastUpdatedDate.value,
            "updatedAt" to com.google.firebase.firestore.FieldValue.serverTimestamp(),
            "updatedBy" to currentAdminName
        )
        // set replaces the whole page document, and await makes a rejected write throw before any
        // audit entry is made.
        db.collection("legalPages").document(docId).set(updateData).await()
        
        // Record the revision in the legal audit log
        val logData = hashMapOf(
            "adminName" to currentAdminName,
            "policyName" to legalDocs[selectedDocIndex.value].second,
            "oldVersion" to originalVersion.value,
            "newVersion" to policyVersion.value,
            "date" to java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date()),
            "timestamp" to com.google.firebase.firestore.FieldValue.serverTimestamp()
        )
        // document() with no id gives each log entry a fresh generated id, so revisions accumulate
        // rather than overwrite each other.
        db.collection("legalAuditLogs").document().set(logData).await()
        
        viewModel?.let {
            it.logAuditAction(
                currentAdminName,
                "Revised legal policy ${legalDocs[selectedDocIndex.value].second}",
                originalVersion.value,
                policyVersion.value
            )
        }
        
        // Runs only after the writes and the view-model call succeed, so a failed save keeps the
        // old version as the next log's oldVersion.
        originalVersion.value = policyVersion.value
        android.widget.Toast.makeText(context, "Legal page published and audited!", android.widget.Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "Failure: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
    } finally {
        // Resets the saving flag on both success and failure.
        isSavingLegal.value = false
    }
}
