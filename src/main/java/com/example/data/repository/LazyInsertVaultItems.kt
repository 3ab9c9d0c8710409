package com.example.data.repository

import android.util.Log

import com.example.data.model.VaultItem

/**
 * Inserts the vault items into the Local DB one by one. A failed insert is logged
 * and skipped, so the remaining items are still inserted.
 */
class LazyInsertVaultItems(
    private val repository: BullionRepository,
    private val list: List<VaultItem>,
) {
    suspend fun run() {
        for (item in list) {
            // The try sits inside the loop, so a failed item is logged and the next one is still
            // inserted.
            try {
                repository.bullionDao.insertVaultItem(item)
            } catch (e: Exception) {
                Log.e("POST_LOGIN_CRASH", "Failed to insert vault item into Local DB. File: BullionRepository.kt, Line: 900. Error: ${e.message}", e)
            }
        }
    }
}
