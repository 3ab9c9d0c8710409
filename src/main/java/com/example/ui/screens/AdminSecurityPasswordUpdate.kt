/*
 * Performs an admin password change from shared Compose state: the old and new password go to the
 * supplied callback, and its outcome is written back either as a success message with cleared
 * fields or as an error message.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class AdminSecurityPasswordUpdate(
    val onChangeAdminPassword: suspend (oldPw: String, newPw: String) -> Result<String>,
    val adminOldPwDelegate: MutableState<String>,
    val adminNewPwDelegate: MutableState<String>,
    val adminPwSuccessMessageDelegate: MutableState<String>,
    val adminConfirmPwDelegate: MutableState<String>,
    val adminPwErrorMessageDelegate: MutableState<String>,
    val isUpdatingAdminPwDelegate: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = onChangeAdminPassword(adminOldPwDelegate.value, adminNewPwDelegate.value)
            if (result.isSuccess) {
                adminPwSuccessMessageDelegate.value = "🎉 Admin security credentials updated successfully!"
                adminOldPwDelegate.value = ""
                adminNewPwDelegate.value = ""
                adminConfirmPwDelegate.value = ""
            } else {
                // A failed Result without a message falls back to the fixed refusal text.
                adminPwErrorMessageDelegate.value = "❌ ${result.exceptionOrNull()?.message ?: "Refused."}"
            }
        } catch (e: Exception) {
            adminPwErrorMessageDelegate.value = "❌ Connection anomaly."
        } finally {
            // Clears the busy flag on success, failure or exception.
            isUpdatingAdminPwDelegate.value = false
        }
    }
}
