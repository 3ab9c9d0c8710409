/*
 * Resets a staff member's password from the admin screen. It trims the entered password and
 * reason, passes them to the injected reset callback, stamps the staff Firestore document with the
 * reset time, and writes an audit entry. On success it shows a toast, clears the dialog and detail
 * selections, and reloads staff, role and permission data through loadStaffData. Any exception
 * from these steps shows its message in a long toast instead, and the saving flag is set to false
 * on both paths.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

suspend fun resetStaffPassword(
    onResetUserPassword: suspend (String, String, String) -> Unit,
    sPhone: String,
    db: FirebaseFirestore,
    context: Context,
    resetNewPasswordState: MutableState<String>,
    resetReasonState: MutableState<String>,
    onLogAuditAction: (String, String, String, String) -> Unit,
    currentAdminName: String,
    showResetPasswordDialogState: MutableState<Map<String, Any>?>,
    selectedStaffForDetailState: MutableState<Map<String, Any>?>,
    coroutineScope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    users: List<UserProfile>,
    staffListState: MutableState<List<Map<String, Any>>>,
    rolesListState: MutableState<List<Map<String, Any>>>,
    permissionsMapState: MutableState<Map<String, Map<String, List<String>>>>,
    isSavingResetState: MutableState<Boolean>
) {
    // Trimming keeps whitespace around the text-field input out of the values sent to the reset
    // callback.
    val sPass = resetNewPasswordState.value.trim()
    val sReason = resetReasonState.value.trim()

    try {
        // This runs first, so if it throws, the timestamp, audit entry and reload are all skipped
        // and control goes to the error toast.
        onResetUserPassword(sPhone, sPass, sReason)

        // Record the reset time on the staff document
        db.collection("staff").document(sPhone).update("lastPasswordResetTimestamp", System.currentTimeMillis()).await()

        logStaffOperation(
            onLogAuditAction,
            currentAdminName,
            "Reset Staff Password",
            sPhone,
            "Old Password Hash",
            "Reset Reason: ${resetReasonState.value}"
        )

        Toast.makeText(context, "Staff credentials updated successfully!", Toast.LENGTH_SHORT).show()
        // Both states are set to null only after the update and audit steps have finished without
        // throwing.
        showResetPasswordDialogState.value = null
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
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        isSavingResetState.value = false
    }
}
