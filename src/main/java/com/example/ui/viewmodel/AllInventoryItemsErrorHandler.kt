/*
 * Logs an inventory-item flow failure with its stack trace, then emits an empty list downstream.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.InventoryItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<InventoryItem>>.handleAllInventoryItemsError(e: Throwable) {
    Log.e("BViewModel", "allInventoryItems flow exception", e)
    emit(emptyList())
}
