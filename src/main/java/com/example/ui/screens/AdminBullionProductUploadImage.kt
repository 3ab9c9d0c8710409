/*
 * Click callback that picks this item for an image upload by storing it in the shared
 * productToUploadImage state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.InventoryItem

internal class AdminBullionProductUploadImage(val item: InventoryItem, val productToUploadImage: MutableState<InventoryItem?>) : Function0<Unit> {
    override fun invoke() {
        productToUploadImage.value = item
    }
}
