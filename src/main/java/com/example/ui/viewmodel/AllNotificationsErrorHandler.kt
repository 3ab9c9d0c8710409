/*
 * Notification flow failures are logged at error level with the throwable, and an empty list is
 * emitted.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.NotificationEntry
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<NotificationEntry>>.handleAllNotificationsError(e: Throwable) {
    Log.e("BViewModel", "allNotifications flow exception", e)
    emit(emptyList())
}
