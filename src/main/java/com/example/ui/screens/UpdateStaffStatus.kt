/*
 * Toggles a staff member between ACTIVE and SUSPENDED, where isSuspended describes the current
 * state, so true reactivates and false suspends. The new status goes to the staff document's
 * status field and the users document's accountStatus field, both keyed by sPhone. The change is
 * then audited with the old sStatus and the new value, the detail selection is cleared and the
 * staff lists are reloaded.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

suspend fun updateStaffStatus(
    isSuspended: Boolean,
    db: FirebaseFirestore,
    sPhone: String,
    sStatus: String,
    context: Context,
    onLogAuditAction: (String, String, String, String) -> Unit,
    currentAdminName: String,
    selectedStaffForDetailState: MutableState<Map<String, Any>?>,
    coroutineScope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    users: List<UserProfile>,
    staffListState: MutableState<List<Map<String, Any>>>,
    rolesListState: MutableState<List<Map<String, Any>>>,
    permissionsMapState: MutableState<Map<String, Map<String, List<String>>>>
) {
    try {
        val newStatus = if (isSuspended) "ACTIVE" else "SUSPENDED"
        
        // Unlike set, update fails when the document does not exist, and that exception ends in
        // the catch below before any audit or reload.
        db.collection("staff").document(sPhone).update("status", newStatus).await()
        db.collection("users").document(sPhone).update("accountStatus", newStatus).await()
        
        logStaffOperation(
            onLogAuditAction,
            currentAdminName,
            if (isSuspended) "Reactivated Staff" else "Suspended Staff",
            sPhone,
            "Status: $sStatus",
            "Status: $newStatus"
        )
        
        Toast.makeText(context, "Status updated to $newStatus", Toast.LENGTH_SHORT).show()
        selectedStaffForDetailState.value = null
        
        loadStaffData(
            coroutineScope,
            isLoadingState,
            db,
            users,
            context,
            staffListState,
            rolesListState,
            permissionsMapState
        )
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
