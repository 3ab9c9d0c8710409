/*
 * Forwards a password change to the view model and returns its Result unchanged.
 */
package com.example

import com.example.ui.viewmodel.BullionViewModel

internal suspend fun changePasswordAction(
    model: BullionViewModel,
    oldPassword: String,
    newPassword: String
): Result<String> = model.changePassword(oldPassword, newPassword)
