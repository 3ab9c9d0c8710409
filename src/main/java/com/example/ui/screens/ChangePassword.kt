/*
 * Runs a password change through the supplied callback and writes the outcome into Compose state
 * holders. On success the three password fields are cleared; on failure they are kept and an error
 * message is set. The busy flag is reset last in every case.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

suspend fun changePassword(
    onChangePassword: suspend (String, String) -> Result<String>,
    oldPasswordState: MutableState<String>,
    newPasswordState: MutableState<String>,
    changePasswordSuccess: MutableState<String>,
    confirmPasswordState: MutableState<String>,
    changePasswordError: MutableState<String>,
    isChangingPassword: MutableState<Boolean>
) {
    try {
        val result = onChangePassword(oldPasswordState.value, newPasswordState.value)
        if (result.isSuccess) {
            changePasswordSuccess.value = "Password updated successfully!"
            oldPasswordState.value = ""
            newPasswordState.value = ""
            confirmPasswordState.value = ""
        } else {
            // A failed Result whose exception or message is null falls back to the generic text.
            changePasswordError.value = result.exceptionOrNull()?.message ?: "Update failed."
        }
    } catch (e: Exception) {
        changePasswordError.value = "Security channel error."
    } finally {
        isChangingPassword.value = false
    }
}
