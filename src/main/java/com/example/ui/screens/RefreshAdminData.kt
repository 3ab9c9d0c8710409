/*
 * Invokes the optional refresh callback, then clears the refreshing flag after a fixed 1.2-second
 * delay.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun refreshAdminData(
    onRefresh: (() -> Unit)?,
    isRefreshing: MutableState<Boolean>,
) {
    onRefresh?.invoke()
    delay(1200L)
    isRefreshing.value = false
}
