/*
 * A click action that writes its captured profile into the shared selection state, replacing any
 * earlier selection.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.UserProfile

internal class AdminCustomersTabSelectUserAction(
    private val user: UserProfile,
    private val selectedUserForMgmt: MutableState<UserProfile?>
) : () -> Unit {
    override fun invoke() {
        selectedUserForMgmt.value = user
    }
}
