/*
 * Click callback that marks this item for deletion by writing it into the shared productToDelete
 * state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.InventoryItem

internal class AdminBullionProductDelete(val item: InventoryItem, val productToDelete: MutableState<InventoryItem?>) : Function0<Unit> {
    override fun invoke() {
        productToDelete.value = item
    }
}
