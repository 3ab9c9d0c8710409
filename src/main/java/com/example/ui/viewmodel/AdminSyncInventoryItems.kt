/*
 * Stores the whole inventory item list through a single batch DAO insert, rather than one call per
 * item.
 */
package com.example.ui.viewmodel

import com.example.data.model.InventoryItem

class AdminSyncInventoryItems(
    private val model: BullionViewModel,
    private val list: List<InventoryItem>
) {
    suspend operator fun invoke() {
        model.repository.bullionDao.insertInventoryItems(list)
    }
}
