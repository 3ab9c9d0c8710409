/*
 * Starts a sync on the view model, waits 1200 milliseconds, then clears the refreshing flag.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.BullionViewModel

internal suspend fun refreshTransactions(viewModel: BullionViewModel, isRefreshing: androidx.compose.runtime.MutableState<Boolean>) {
    viewModel.startLazySyncing()
    kotlinx.coroutines.delay(1200)
    isRefreshing.value = false
}
