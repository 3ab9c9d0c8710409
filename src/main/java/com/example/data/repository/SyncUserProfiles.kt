package com.example.data.repository

import com.example.data.model.UserProfile

/** Syncs each profile of the list through the repository, one after another. */
class SyncUserProfiles(
    private val repository: BullionRepository,
    private val list: List<UserProfile>,
) {
    /** @throws Exception on sync failure. */
    suspend fun run() {
        // Nothing is caught here, so one failed sync stops the remaining profiles.
        for (user in list) {
            repository.safeSyncUserProfile(user)
        }
    }
}
