/*
 * Passes the whole inventory item list to bullionDao in a single insert call.
 */
package com.example.data.repository

import com.example.data.model.InventoryItem

suspend fun BullionRepository.insertInventoryItems(list: List<InventoryItem>) {
    bullionDao.insertInventoryItems(list)
}
