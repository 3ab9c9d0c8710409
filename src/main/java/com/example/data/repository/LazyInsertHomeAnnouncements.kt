package com.example.data.repository

import com.example.data.model.HomeAnnouncement
import kotlinx.coroutines.flow.first

/**
 * Makes the Local DB hold the snapshot's home announcements: rows the snapshot no longer has
 * (deleted in Firestore) are removed, the others inserted one by one.
 */
class LazyInsertHomeAnnouncements(
    private val repository: BullionRepository,
    private val list: List<HomeAnnouncement>,
) {
    /** @throws Exception on insert failure. */
    suspend fun run() {
        val ids = list.map { it.id }.toSet()
        repository.bullionDao.getAllHomeAnnouncements().first().filter { it.id !in ids }.forEach { repository.bullionDao.deleteHomeAnnouncementById(it.id) }
        // The first failure ends the loop and propagates, and inserts already done are not undone
        // here.
        for (announcement in list) {
            repository.bullionDao.insertHomeAnnouncement(announcement)
        }
    }
}
