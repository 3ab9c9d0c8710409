/*
 * Deletes a staff member's staff document and downgrades the users document with the same phone to
 * role USER and roleType CUSTOMER. It then logs an audit entry, shows a toast, clears the detail
 * selection and calls loadStaffData with the shared states. Each step is awaited in order, and any
 * exception ends in a single error toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

internal suspend fun deleteStaffCredentials(
    db: FirebaseFirestore,
    sPhone: String,
    sName: String,
    context: Context,
    onLogAuditAction: (String, String, String, String) -> Unit,
    currentAdminName: String,
    selectedStaffForDetail: MutableState<Map<String, Any>?>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    users: List<UserProfile>,
    staffList: MutableState<List<Map<String, Any>>>,
    rolesList: MutableState<List<Map<String, Any>>>,
    permissionsMap: MutableState<Map<String, Map<String, List<String>>>>
) {
    try {
        // Remove from staff collection and downgrade matching users profile back to simple client status
        db.collection("staff").document(sPhone).delete().await()
        // Firestore's update fails on a missing document, so a staff member with no users record
        // gets an error toast even though the staff document was already deleted.
        db.collection("users").document(sPhone).update(
            mapOf(
                "role" to "USER",
                "roleType" to "CUSTOMER"
            )
        ).await()
        // sName is used only for the audit entry's before text.
        logStaffOperation(
            onLogAuditAction, currentAdminName,
            "Deleted Staff Credentials", sPhone,
            "Staff Account: $sName", "Downgraded to Client User"
        )
        Toast.makeText(context, "Staff account deleted from directory and safe-downgraded.", Toast.LENGTH_SHORT).show()
        selectedStaffForDetail.value = null
        loadStaffData(
            coroutineScope, isLoading, db, users, context,
            staffList, rolesList, permissionsMap
        )
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
