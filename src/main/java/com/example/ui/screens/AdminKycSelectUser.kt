/*
 * A click callback that writes the captured profile into the shared selection state, so
 * composables reading that state recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class AdminKycSelectUser(
    private val user: com.example.data.model.UserProfile,
    private val selectedUser: MutableState<com.example.data.model.UserProfile?>
) : () -> Unit {
    override fun invoke() {
        selectedUser.value = user
    }
}
