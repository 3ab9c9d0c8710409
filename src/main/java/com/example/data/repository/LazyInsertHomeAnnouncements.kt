package com.example.data.repository

import com.example.data.model.HomeAnnouncement

/**
 * Inserts the home announcements into the Local DB one by one.
 */
class LazyInsertHomeAnnouncements(
    private val repository: BullionRepository,
    private val list: List<HomeAnnouncement>,
) {
    /** @throws Exception on insert failure. */
    suspend fun run() {
        // The first failure ends the loop and propagates, and inserts already done are not undone
        // here.
        for (announcement in list) {
            repository.bullionDao.insertHomeAnnouncement(announcement)
        }
    }
}
