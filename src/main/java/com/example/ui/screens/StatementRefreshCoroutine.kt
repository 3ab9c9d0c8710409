/*
 * Starts view-model syncing, then clears the caller's refresh flag after a fixed 1.2-second pause.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.delay

internal suspend fun statementRefreshCoroutine(
    viewModel: BullionViewModel,
    isRefreshing: MutableState<Boolean>
) {
    viewModel.startLazySyncing()
    delay(1200L)
    isRefreshing.value = false
}
