/*
 * Builds an inventory item from separate fields, stores it via the repository, then logs a
 * custodian audit entry recording its stock level.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.saveNewInventoryItem(
    id: String, 
    name: String, 
    productType: String, 
    weightGrams: Double, 
    stockLevel: Int
) {
    // The sixth argument is a positional 0 placed between the named ones.
    val newItem = com.example.data.model.InventoryItem(
        id = id,
        name = name,
        productType = productType,
        weightGrams = weightGrams,
        stockLevel = stockLevel,
        0,
        createdDate = System.currentTimeMillis(),
        lastUpdatedDate = System.currentTimeMillis()
    )
    repository.insertInventoryItem(newItem)
    logAuditAction(
        userRole = "Vault Custodian",
        actionName = "Added new physical bullion item to vault: $name",
        oldValue = "None",
        newValue = "$stockLevel units"
    )
}
