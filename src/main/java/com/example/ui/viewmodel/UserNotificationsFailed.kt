/*
 * Logs the flow failure, then emits an empty list, so collectors receive no notifications instead
 * of an exception.
 */
package com.example.ui.viewmodel

import android.util.Log

import com.example.data.model.NotificationEntry

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<NotificationEntry>>.userNotificationsFailed(e: Throwable) {
    Log.e("BViewModel", "userNotifications flow exception", e)
    emit(emptyList())
}
