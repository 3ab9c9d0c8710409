/*
 * Creates a staff member from the create-staff form state by registering the account through
 * onCreateAccountByAdmin, then writing a users document and a staff document, both keyed by the
 * phone number. It then records an audit entry and reloads the staff lists. Name, phone, email and
 * password are cleared only after both writes succeed, so a failed attempt keeps the entered
 * values. Every failure is reported with a Toast, and isSavingCreateState is reset on every exit.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

suspend fun createStaffAccount(
    onCreateAccountByAdmin: suspend (
        roleType: String,
        phone: String,
        email: String,
        password: String,
        fullName: String,
        businessName: String,
        staffPermissionsMap: Map<String, String>
    ) -> kotlin.Result<UserProfile>,
    db: FirebaseFirestore,
    context: Context,
    createPhoneState: MutableState<String>,
    createEmailState: MutableState<String>,
    createTempPasswordState: MutableState<String>,
    createNameState: MutableState<String>,
    createRoleState: MutableState<String>,
    createDeptState: MutableState<String>,
    onLogAuditAction: (String, String, String, String) -> Unit,
    currentAdminName: String,
    showCreateStaffDialogState: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    users: List<UserProfile>,
    staffListState: MutableState<List<Map<String, Any>>>,
    rolesListState: MutableState<List<Map<String, Any>>>,
    permissionsMapState: MutableState<Map<String, Map<String, List<String>>>>,
    isSavingCreateState: MutableState<Boolean>
) {
    try {
        // Registration uses roleType PERSONAL and an empty permissions map, and the businessName
        // slot carries a note naming the chosen role.
        val resultAuth = onCreateAccountByAdmin(
            "PERSONAL",
            createPhoneState.value,
            createEmailState.value,
            createTempPasswordState.value,
            createNameState.value,
            "Created as staff member with role ${createRoleState.value}",
            emptyMap<String, String>()
        )
        
        // A failed Result stops the function before any Firestore write, and the finally block
        // still clears the saving flag.
        if (resultAuth.isFailure) {
            Toast.makeText(context, "Failed: ${resultAuth.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
            return
        }
        
        // getOrThrow cannot throw here because failure was handled above, and the profile is
        // changed in place so the users document stores STAFF and the chosen role.
        val profile = resultAuth.getOrThrow()
        profile.role = createRoleState.value
        profile.roleType = "STAFF"
        
        // 1. Write to users collection
        db.collection("users").document(createPhoneState.value)
            .set(profile).await()
            
        // 2. Write to staff collection
        val staffRecord = mapOf(
            "id" to "STF-${createPhoneState.value.takeLast(4)}",
            "fullName" to createNameState.value,
            "email" to createEmailState.value,
            "phoneNumber" to createPhoneState.value,
            "role" to createRoleState.value,
            "roleType" to "STAFF",
            "status" to "ACTIVE",
            "createdTimestamp" to System.currentTimeMillis(),
            "lastLoginTimestamp" to 0L,
            "profilePictureUrl" to "",
            "failedLoginAttempts" to 0,
            "isLocked" to false,
            "passwordAgeDays" to 0,
            "lastPasswordResetTimestamp" to System.currentTimeMillis(),
            "department" to createDeptState.value,
            "lastAction" to "Account created by Admin",
            "lastActionTimestamp" to System.currentTimeMillis()
        )
        // The id is STF- plus the last four characters of the phone, so 0712345678 gives STF-5678,
        // and a shorter phone gives its whole string.
        db.collection("staff").document(createPhoneState.value).set(staffRecord).await()
        
        // This runs only after both writes finish, because await throws on a failed write and
        // jumps to the catch.
        logStaffOperation(
            onLogAuditAction,
            currentAdminName,
            "Created Staff Account",
            createPhoneState.value,
            "None",
            "Role: ${createRoleState.value}, Name: ${createNameState.value}"
        )
        
        Toast.makeText(context, "Staff account created successfully!", Toast.LENGTH_SHORT).show()
        
        // The role and department states are not reset here.
        createNameState.value = ""
        createPhoneState.value = ""
        createEmailState.value = ""
        createTempPasswordState.value = ""
        showCreateStaffDialogState.value = false
        
        // Refresh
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
        // Writes that finished before the exception stay in place.
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        isSavingCreateState.value = false
    }
}
