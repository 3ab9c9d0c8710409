package com.example.data.repository

import android.util.Log

import com.example.data.model.NotificationEntry

/**
 * Inserts the notifications into the Local DB one by one. A failed insert is logged
 * and skipped, so the remaining entries are still inserted.
 */
class LazyInsertNotifications(
    private val repository: BullionRepository,
    private val list: List<NotificationEntry>,
) {
    suspend fun run() {
        for (entry in list) {
            // Each entry has its own try, so one failed insert never stops the rest, and list
            // order is kept.
            try {
                repository.bullionDao.insertNotification(entry)
            } catch (e: Exception) {
                Log.e("POST_LOGIN_CRASH", "Failed to insert notification into Local DB. File: BullionRepository.kt, Line: 793. Error: ${e.message}", e)
            }
        }
    }
}
