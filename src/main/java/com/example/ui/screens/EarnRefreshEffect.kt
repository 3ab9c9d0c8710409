/*
 * Runs the optional refresh callback, waits 1.2 seconds, then clears the refreshing flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun refreshEarnScreen(
    onRefresh: (() -> Unit)?,
    isRefreshing: MutableState<Boolean>
) {
    onRefresh?.invoke()
    delay(1200)
    isRefreshing.value = false
}
