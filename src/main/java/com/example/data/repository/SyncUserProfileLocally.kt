/*
 * Stores a user profile through bullionDao, logging and swallowing any Exception so the caller
 * never sees the failure.
 */
package com.example.data.repository

import android.util.Log

import com.example.data.model.UserProfile

suspend fun BullionRepository.syncUserProfileLocally(user: UserProfile) {
    try {
        bullionDao.insertUserProfile(user)
    } catch (e: Exception) {
        Log.e("BRepository", "Failed to sync found user locally: ${e.message}")
    }
}
