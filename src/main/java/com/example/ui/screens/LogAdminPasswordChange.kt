/*
 * Forwards an admin password change to the callback and returns its Result unchanged, leaving
 * error handling to the caller.
 */
package com.example.ui.screens

internal suspend fun logAdminPasswordChange(
    onChangeAdminPassword: suspend (String, String) -> Result<String>,
    onLogAuditAction: (String, String, String, String) -> Unit,
    oldPassword: String,
    newPassword: String,
): Result<String> {
    val result = onChangeAdminPassword(oldPassword, newPassword)
    // A failed change writes no audit entry.
    if (result.isSuccess) {
        onLogAuditAction("Admin", "Changed master admin password", "", "Password change")
    }
    return result
}
