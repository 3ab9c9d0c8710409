package com.example.data.repository

import com.example.data.model.MetalPrice

/** Inserts the metal prices into the Local DB in a single call. */
class InsertMetalPrices(
    private val repository: BullionRepository,
    private val list: List<MetalPrice>,
) {
    /** @throws Exception on insert failure. */
    suspend fun run() {
        // The whole list goes in one DAO call, and any failure reaches the caller uncaught.
        repository.bullionDao.insertMetalPrices(list)
    }
}
