/*
 * Click callback that picks this item for editing by storing it in productToEdit, replacing any
 * earlier pick.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.InventoryItem

internal class AdminBullionProductEdit(val item: InventoryItem, val productToEdit: MutableState<InventoryItem?>) : Function0<Unit> {
    override fun invoke() {
        productToEdit.value = item
    }
}
