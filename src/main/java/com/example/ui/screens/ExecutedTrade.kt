/*
 * Immutable record of one executed trade, carrying its rate, weight, fee, total and timestamp.
 */
package com.example.ui.screens

data class ExecutedTrade(
    val referenceNumber: String,
    val metalType: String,
    val tradeType: String,
    val rateUsed: Double,
    val grams: Double,
    val platformFee: Double,
    val finalAmount: Double,
    val timestamp: String
)
