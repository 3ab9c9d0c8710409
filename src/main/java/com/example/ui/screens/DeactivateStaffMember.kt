/*
 * Disables one staff member, keyed by phone, in both the staff and users collections. It then logs
 * an audit entry, shows a toast, clears the detail selection and calls loadStaffData with the
 * shared states. Any exception from any step ends in a single error toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

internal suspend fun deactivateStaffMember(
    db: FirebaseFirestore,
    sPhone: String,
    sStatus: String,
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
        // The staff document is written first and nothing is undone, so if the users update fails,
        // for example because no users document exists for this phone, the staff record stays
        // DISABLED.
        db.collection("staff").document(sPhone).update("status", "DISABLED").await()
        db.collection("users").document(sPhone).update("accountStatus", "DISABLED").await()
        // sStatus is used only as the audit entry's before value.
        logStaffOperation(
            onLogAuditAction, currentAdminName,
            "Deactivated Staff Member", sPhone,
            "Status: $sStatus", "Status: DISABLED"
        )
        Toast.makeText(context, "Staff member deactivated.", Toast.LENGTH_SHORT).show()
        selectedStaffForDetail.value = null
        loadStaffData(
            coroutineScope, isLoading, db, users, context,
            staffList, rolesList, permissionsMap
        )
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
