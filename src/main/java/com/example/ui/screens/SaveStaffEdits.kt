/*
 * Saves the edited name, email, role and department for one staff member from the dialog's edit
 * states, and mirrors name, email and role onto the users document with the same phone. It then
 * logs before-and-after values, closes the edit dialog and detail view, and calls loadStaffData.
 * On any failure the dialog stays open with its edits and a long error toast is shown.
 * isSavingEdit is cleared in every case.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

internal suspend fun saveStaffEdits(
    db: FirebaseFirestore,
    sPhone: String,
    staff: Map<String, Any>,
    context: Context,
    editName: MutableState<String>,
    editEmail: MutableState<String>,
    editRole: MutableState<String>,
    editDept: MutableState<String>,
    onLogAuditAction: (String, String, String, String) -> Unit,
    currentAdminName: String,
    showEditStaffDialog: MutableState<Map<String, Any>?>,
    selectedStaffForDetail: MutableState<Map<String, Any>?>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    users: List<UserProfile>,
    staffList: MutableState<List<Map<String, Any>>>,
    rolesList: MutableState<List<Map<String, Any>>>,
    permissionsMap: MutableState<Map<String, Map<String, List<String>>>>,
    isSavingEdit: MutableState<Boolean>
) {
    try {
        db.collection("staff").document(sPhone).update(
            mapOf(
                "fullName" to editName.value,
                "email" to editEmail.value,
                "role" to editRole.value,
                "department" to editDept.value
            )
        ).await()
        // Sync up any matching client registry records too
        try {
            // Department is not copied to users. A NOT_FOUND error, meaning there is no users
            // document for this phone, is ignored so the staff edit still counts as saved. Any
            // other Firestore error is rethrown to the outer catch, after the staff update has
            // already been written.
            db.collection("users").document(sPhone).update(
                mapOf(
                    "fullName" to editName.value,
                    "email" to editEmail.value,
                    "role" to editRole.value
                )
            ).await()
        } catch (e: FirebaseFirestoreException) {
            if (e.code != FirebaseFirestoreException.Code.NOT_FOUND) throw e
        }

        // Before values are read from the staff map passed in, and after values come from the edit
        // states.
        logStaffOperation(
            onLogAuditAction, currentAdminName,
            "Edited Staff Profile", sPhone,
            "Name: ${staff["fullName"]}, Role: ${staff["role"]}",
            "Name: ${editName.value}, Role: ${editRole.value}"
        )
        Toast.makeText(context, "Staff member details saved successfully!", Toast.LENGTH_SHORT).show()
        showEditStaffDialog.value = null
        selectedStaffForDetail.value = null
        loadStaffData(
            coroutineScope, isLoading, db, users, context,
            staffList, rolesList, permissionsMap
        )
    } catch (e: Exception) {
        Toast.makeText(context, "Error updating: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        // This runs whether the save succeeded or failed, so the saving flag is cleared either
        // way.
        isSavingEdit.value = false
    }
}
