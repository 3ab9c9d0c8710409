/*
 * Runs safeSyncUserProfile for a remote profile and logs any Exception it raises instead of
 * rethrowing, so callers carry on.
 */
package com.example.data.repository

import android.util.Log

import com.example.data.model.UserProfile

suspend fun BullionRepository.syncRemoteUserProfile(remote: UserProfile) {
    try {
        safeSyncUserProfile(remote)
    } catch (e: Exception) {
        Log.e("POST_LOGIN_CRASH", "safeSyncUserProfile exception in getUserProfile flow. File: BullionRepository.kt. Error: ${e.message}", e)
    }
}
