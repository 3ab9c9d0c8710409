package com.example.data.repository

import android.util.Log

import com.example.data.model.UserProfile

/** Syncs a single profile through the repository; failures are logged, not rethrown. */
class SyncUserProfile(
    private val repository: BullionRepository,
    private val user: UserProfile,
) {
    suspend fun run() {
        // Exceptions are logged and swallowed, so the caller cannot tell a failed sync from a
        // successful one.
        try {
            repository.safeSyncUserProfile(user)
        } catch (e: Exception) {
            Log.e("POST_LOGIN_CRASH", "safeSyncUserProfile exception after users/profile deserialization. File: BullionRepository.kt. Error: ${e.message}", e)
        }
    }
}
