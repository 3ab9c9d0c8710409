/*
 * Timestamps a caller-built inventory item, stores it via the repository, then logs a custodian
 * audit entry.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.saveCustomInventoryItem(item: com.example.data.model.InventoryItem) {
    // Mutates the caller's item, replacing any timestamps it already had.
    item.createdDate = System.currentTimeMillis()
    item.lastUpdatedDate = System.currentTimeMillis()
    repository.insertInventoryItem(item)
    logAuditAction(
        userRole = "Vault Custodian",
        actionName = "Created new physical bullion product: ${item.name}",
        oldValue = "None",
        newValue = "Product details saved, stock level: ${item.stockLevel}"
    )
}
