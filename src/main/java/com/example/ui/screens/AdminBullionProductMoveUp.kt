package com.example.ui.screens

import com.example.data.model.InventoryItem

/**
 * Moves an item up by lowering its display order by one, saved through the catalogue's update so
 * the shop (sorted by displayOrder) shows it: 0 becomes -1.
 */
internal class AdminBullionProductMoveUp(val item: InventoryItem, val onLogAuditAction: Function4<String, String, String, String, Unit>, val onUpdateCustomInventoryItem: Function1<InventoryItem, Unit>) : Function0<Unit> {
    override fun invoke() {
        val currentWeight = item.displayOrder
        val newWeight = currentWeight - 1
        onUpdateCustomInventoryItem.invoke(item.copy(displayOrder = newWeight))
        // Logs the weight before and after the change.
        onLogAuditAction.invoke("Admin", "Repositioned design up: " + item.name, "Weight: $currentWeight", "Weight: $newWeight")
    }
}
