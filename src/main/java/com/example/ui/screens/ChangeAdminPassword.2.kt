/*
 * Sends the current old and new PIN values to the change callback and shows a toast with the
 * outcome. On success it logs an audit entry and empties both fields. In both cases it clears the
 * in-progress flag last.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun changeAdminPassword(
    onChangeAdminPassword: suspend (String, String) -> Result<String>,
    onLogAuditAction: (String, String, String, String) -> Unit,
    context: Context,
    oldAdminPwd: MutableState<String>,
    newAdminPwd: MutableState<String>,
    isChangingAdminPwd: MutableState<Boolean>,
) {
    val res = onChangeAdminPassword(oldAdminPwd.value, newAdminPwd.value)
    if (res.isSuccess) {
        onLogAuditAction("Admin", "Reset master administrative credentials", "", "Successful PIN change")
        Toast.makeText(context, "Admin Master PIN updated successfully!", Toast.LENGTH_SHORT).show()
        // Fields are cleared only on success, so a failed attempt keeps the typed values for a
        // retry.
        oldAdminPwd.value = ""
        newAdminPwd.value = ""
    } else {
        // A null exception message prints as the text null in this template.
        Toast.makeText(context, "Credentials reset failed: ${res.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
    }
    isChangingAdminPwd.value = false
}
