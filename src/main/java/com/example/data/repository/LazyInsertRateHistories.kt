package com.example.data.repository

import com.example.data.model.RateHistoryEntry

/**
 * Inserts the rate histories into the Local DB in a single call.
 */
class LazyInsertRateHistories(
    private val repository: BullionRepository,
    private val list: List<RateHistoryEntry>,
) {
    /** @throws Exception on insert failure. */
    suspend fun run() {
        // The whole list goes in one DAO call, and failures reach the caller uncaught.
        repository.bullionDao.insertRateHistories(list)
    }
}
