/*
 * Stamps an inventory item with the current time, saves it through the view model's repository,
 * then records an audit entry.
 */
package com.example.ui.viewmodel

import com.example.data.model.InventoryItem

internal suspend fun BullionViewModel.customInventoryItemUpdate(item: InventoryItem) {
    item.lastUpdatedDate = System.currentTimeMillis()
    repository.updateInventoryItem(item)

    // Reached only if the save returns without throwing.
    logAuditAction(
        "Vault Custodian",
        "Updated physical bullion product: ${item.name}",
        "Previous spec",
        "New spec saved"
    )
}
