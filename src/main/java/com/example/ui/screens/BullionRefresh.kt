/*
 * Runs the optional refresh callback, waits 1200 ms, then clears the refreshing flag.
 */
package com.example.ui.screens

internal suspend fun bullionRefresh(onRefresh: (() -> Unit)?, isRefreshing: androidx.compose.runtime.MutableState<Boolean>) {
    onRefresh?.invoke()
    kotlinx.coroutines.delay(1200)
    isRefreshing.value = false
}
