package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.InventoryItem

/**
 * Moves an item up by lowering its weight by one. A missing weight counts as 0, so the result can
 * go negative: 0 becomes -1.
 */
internal class AdminBullionProductMoveUp(val item: InventoryItem, val onLogAuditAction: Function4<String, String, String, String, Unit>, val localDisplayWeights: MutableState<Map<String, Int>>) : Function0<Unit> {
    override fun invoke() {
        val weightsMap = localDisplayWeights.value
        val currentWeight = weightsMap.get(item.id) ?: 0
        val newWeight = currentWeight - 1
        localDisplayWeights.value = weightsMap + (item.id to newWeight)
        // Logs the weight before and after the change.
        onLogAuditAction.invoke("Admin", "Repositioned design up: " + item.name, "Weight: $currentWeight", "Weight: $newWeight")
    }
}
