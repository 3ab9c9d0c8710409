/*
 * Immutable product record; as a data class, its equality compares all seven fields.
 */
package com.example.ui.screens

data class BullionProduct(
    val id: String,
    val name: String,
    val weightGrams: Double,
    val isGold: Boolean,
    val isCoin: Boolean,
    val purity: String,
    val imageUrl: String = ""
)
