/*
 * Fetches all users from the repository once and replaces the contents of usersList with the
 * result.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel

suspend fun reloadComplianceUsers(viewModel: BullionViewModel, usersList: MutableState<List<UserProfile>>) {
        val managed = viewModel.repository.getAllUsersDirect()
        usersList.value = managed
    }
