/*
 * Runs the given password-change callback with the old and new password and writes the outcome
 * into shared Compose state: on success a message appears and all three fields are cleared,
 * otherwise an error message is set. The busy flag is only ever reset here, in the finally block.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private suspend fun changeAdminPassword(
    onChangeAdminPassword: suspend (String, String) -> Result<String>,
    adminOldPw: MutableState<String>,
    adminNewPw: MutableState<String>,
    adminPwSuccessMessage: MutableState<String>,
    adminConfirmPw: MutableState<String>,
    adminPwErrorMessage: MutableState<String>,
    isUpdatingAdminPw: MutableState<Boolean>,
) {
    try {
        val result = onChangeAdminPassword(adminOldPw.value, adminNewPw.value)
        if (result.isSuccess) {
            adminPwSuccessMessage.value = "🎉 Admin security credentials updated successfully!"
            adminOldPw.value = ""
            adminNewPw.value = ""
            adminConfirmPw.value = ""
        } else {
            // A failure with no exception message shows "Refused."; thrown exceptions get a fixed
            // connection message instead.
            adminPwErrorMessage.value = "❌ ${result.exceptionOrNull()?.message ?: "Refused."}"
        }
    } catch (ex: Exception) {
        adminPwErrorMessage.value = "❌ Connection anomaly."
    } finally {
        isUpdatingAdminPw.value = false
    }
}
