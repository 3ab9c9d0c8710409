/*
 * RateHistoryEntry records one rate change under two parallel field schemes (id/historyId,
 * metalType/metal, old/previous rates, buyRate/newBuyRate, timestamp/updatedAt, note/reason).
 * syncFields mutates the entry in place and returns the same instance, so it should run before
 * either scheme is read.
 */
package com.example.data.model

data class RateHistoryEntry(
    var id: Int = 0,
    var metalType: String = "", // e.g. GOLD_24K or SILVER_999
    var buyRate: Double = 0.0,
    var sellRate: Double = 0.0,
    var timestamp: Long = 0L,
    var oldBuyRate: Double = 0.0,
    var oldSellRate: Double = 0.0,
    var updatedBy: String = "Admin",
    var note: String = "",
    var historyId: String = "",
    var metal: String = "",
    var previousBuyRate: Double = 0.0,
    var newBuyRate: Double = 0.0,
    var previousSellRate: Double = 0.0,
    var newSellRate: Double = 0.0,
    var updatedAt: Long = 0L,
    var reason: String = ""
) {
    // Fills each empty field from its paired counterpart so both naming schemes stay consistent.
    fun syncFields(): RateHistoryEntry {
        if (historyId.isEmpty() && id != 0) historyId = id.toString()
        // A historyId that is not a valid Int leaves id at 0.
        if (id == 0 && historyId.isNotEmpty()) id = historyId.toIntOrNull() ?: 0
        // Case-insensitive: "gold_22k" gives GOLD; any metalType without "gold" gives SILVER.
        if (metal.isEmpty() && metalType.isNotEmpty()) metal = if (metalType.contains("GOLD", true)) "GOLD" else "SILVER"
        // Case-sensitive: only exactly "GOLD" gives GOLD_24K, so "gold" gives SILVER_999.
        if (metalType.isEmpty() && metal.isNotEmpty()) metalType = if (metal == "GOLD") "GOLD_24K" else "SILVER_999"
        // Zero counts as unset, so a real rate of 0.0 is replaced by its counterpart.
        if (previousBuyRate == 0.0 && oldBuyRate != 0.0) previousBuyRate = oldBuyRate
        if (oldBuyRate == 0.0 && previousBuyRate != 0.0) oldBuyRate = previousBuyRate
        if (newBuyRate == 0.0 && buyRate != 0.0) newBuyRate = buyRate
        if (buyRate == 0.0 && newBuyRate != 0.0) buyRate = newBuyRate
        if (previousSellRate == 0.0 && oldSellRate != 0.0) previousSellRate = oldSellRate
        if (oldSellRate == 0.0 && previousSellRate != 0.0) oldSellRate = previousSellRate
        if (newSellRate == 0.0 && sellRate != 0.0) newSellRate = sellRate
        if (sellRate == 0.0 && newSellRate != 0.0) sellRate = newSellRate
        if (updatedAt == 0L && timestamp != 0L) updatedAt = timestamp
        if (timestamp == 0L && updatedAt != 0L) timestamp = updatedAt
        // Reached only when both times were zero, so the current time fills both.
        if (updatedAt == 0L) {
            updatedAt = System.currentTimeMillis()
            timestamp = updatedAt
        }
        if (reason.isEmpty() && note.isNotEmpty()) reason = note
        if (note.isEmpty() && reason.isNotEmpty()) note = reason
        return this
    }
}
