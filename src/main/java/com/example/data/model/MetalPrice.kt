/*
 * Holds one metal's buy and sell quotes per gram and per tola, with paired "price" and "rate"
 * fields carrying the same values, plus spread and update metadata. syncFields mutates the
 * instance in place. It fills each zero or empty field from its counterpart, then derives the
 * missing unit using the factor 11.664, then computes the spread. The effective price getters give
 * the same gram fallback without changing any field.
 */
package com.example.data.model

data class MetalPrice(
    var id: String = "",
    var name: String = "",
    var buyPricePerTola: Double = 0.0,
    var sellPricePerTola: Double = 0.0,
    var trend: Double = 0.0,
    var buyPricePerGram: Double = 0.0,
    var sellPricePerGram: Double = 0.0,
    var metal: String = "",
    var displayName: String = "",
    var buyRatePerGram: Double = 0.0,
    var sellRatePerGram: Double = 0.0,
    var buyRatePerTola: Double = 0.0,
    var sellRatePerTola: Double = 0.0,
    var spreadAmount: Double = 0.0,
    var spreadPercent: Double = 0.0,
    var lastUpdated: Long = 0L,
    var updatedBy: String = "",
    var updatedReason: String = ""
) {
    /**
     * A zero or negative gram price falls back to the tola price divided by 11.664; for example,
     * 1166.4 per tola gives 100.0 per gram.
     */
    fun effectiveBuyPricePerGram(): Double {
        return if (buyPricePerGram > 0) buyPricePerGram else buyPricePerTola / 11.664
    }

    fun effectiveSellPricePerGram(): Double {
        return if (sellPricePerGram > 0) sellPricePerGram else sellPricePerTola / 11.664
    }

    // Sync alias fields and fill in derived values that are missing
    fun syncFields(): MetalPrice {
        // Any id without "GOLD" in it (ignoring case), including an empty id, yields SILVER.
        if (metal.isEmpty()) {
            metal = if (id.contains("GOLD", ignoreCase = true)) "GOLD" else "SILVER"
        }
        if (displayName.isEmpty()) {
            displayName = if (metal == "GOLD") "Gold" else "Silver"
        }
        if (name.isEmpty()) {
            name = displayName
        }

        // Sync Gram rate
        if (buyRatePerGram == 0.0 && buyPricePerGram != 0.0) {
            buyRatePerGram = buyPricePerGram
        }
        if (buyPricePerGram == 0.0 && buyRatePerGram != 0.0) {
            buyPricePerGram = buyRatePerGram
        }
        if (sellRatePerGram == 0.0 && sellPricePerGram != 0.0) {
            sellRatePerGram = sellPricePerGram
        }
        if (sellPricePerGram == 0.0 && sellRatePerGram != 0.0) {
            sellPricePerGram = sellRatePerGram
        }

        // Sync Tola rate
        if (buyRatePerTola == 0.0 && buyPricePerTola != 0.0) {
            buyRatePerTola = buyPricePerTola
        }
        if (buyPricePerTola == 0.0 && buyRatePerTola != 0.0) {
            buyPricePerTola = buyRatePerTola
        }
        if (sellRatePerTola == 0.0 && sellPricePerTola != 0.0) {
            sellRatePerTola = sellPricePerTola
        }
        if (sellPricePerTola == 0.0 && sellRatePerTola != 0.0) {
            sellPricePerTola = sellRatePerTola
        }

        // Derive Gram rate from Tola if missing
        if (buyPricePerGram == 0.0 && buyPricePerTola > 0) {
            buyPricePerGram = buyPricePerTola / 11.664
            buyRatePerGram = buyPricePerGram
        }
        if (sellPricePerGram == 0.0 && sellPricePerTola > 0) {
            sellPricePerGram = sellPricePerTola / 11.664
            sellRatePerGram = sellPricePerGram
        }

        // Derive Tola rate from Gram if missing
        if (buyPricePerTola == 0.0 && buyPricePerGram > 0) {
            buyPricePerTola = buyPricePerGram * 11.664
            buyRatePerTola = buyPricePerTola
        }
        if (sellPricePerTola == 0.0 && sellPricePerGram > 0) {
            sellPricePerTola = sellPricePerGram * 11.664
            sellRatePerTola = sellPricePerTola
        }

        // Derived/Computed spread values
        if (spreadAmount == 0.0) {
            // Buy 100 and sell 95 per gram give an amount of 5 and, below, a percent of 5.0.
            spreadAmount = Math.abs(buyPricePerGram - sellPricePerGram)
        }
        // Skipped when the buy gram price is zero, which avoids dividing by zero, so the percent
        // stays 0.
        if (spreadPercent == 0.0 && buyPricePerGram > 0) {
            spreadPercent = (spreadAmount / buyPricePerGram) * 100.0
        }
        if (lastUpdated == 0L) {
            lastUpdated = System.currentTimeMillis()
        }
        if (updatedBy.isEmpty()) {
            updatedBy = "Admin"
        }
        if (updatedReason.isEmpty()) {
            updatedReason = "System Sync"
        }

        // Returns the same mutated instance for chaining.
        return this
    }
}
