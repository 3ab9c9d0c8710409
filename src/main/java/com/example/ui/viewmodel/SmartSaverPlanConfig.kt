/*
 * Holds the state of one recurring metal purchase plan, including its running totals and a ledger
 * of purchases, and converts it to and from a JSON string with org.json. toJSON writes each
 * constructor field plus a nested "ledger" array, and fromJSON reads the same key names back, so
 * the two methods must be kept in step when a field is added or renamed. fromJSON insists on the
 * core plan keys but fills in defaults for the totals, counters, goal and title.
 * formatKathmanduTime is a separate display helper that no other member calls.
 */
package com.example.ui.viewmodel

import com.example.data.model.SmartSaverLedgerEntry

/**
 * The totals and counters default to zero and totalInstallments to 12, so a new plan needs only
 * its identity, schedule and status values; being a data class, updates are made with copy().
 */
data class SmartSaverPlanConfig(
    val planId: String,
    val userId: String,
    val metal: String,
    val frequency: String,
    val installmentAmount: Double,
    val buyFeePercent: Double,
    val durationType: String,
    val startDate: Long,
    val nextDebitDate: Long,
    val status: String,
    val totalInvested: Double = 0.0,
    val totalFeesPaid: Double = 0.0,
    val totalMetalAccumulated: Double = 0.0,
    val successfulDebits: Int = 0,
    val failedDebits: Int = 0,
    val totalInstallments: Int = 12,
    val completedInstallments: Int = 0,
    val goalAmountGrams: Double = 0.0,
    val ledger: List<SmartSaverLedgerEntry> = emptyList(),
    val title: String = ""
) {
    companion object {
        // Formats a timestamp in the Asia/Kathmandu time zone; returns "" for 0 or on failure.
        fun formatKathmanduTime(time: Long): String {
            if (time == 0L) return ""
            return try {
                // The zone name inside the pattern is quoted literal text and is printed as a
                // fixed label, while the timeZone assignment on the next line is what actually
                // shifts the hour and minute fields.
                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm 'Asia/Kathmandu'", java.util.Locale.US)
                sdf.timeZone = java.util.TimeZone.getTimeZone("Asia/Kathmandu")
                sdf.format(java.util.Date(time))
            } catch (e: Exception) {
                ""
            }
        }

        fun fromJSON(jsonStr: String?): SmartSaverPlanConfig? {
            // Null or empty input returns null instead of reaching the JSONObject constructor.
            if (jsonStr.isNullOrEmpty()) return null
            return try {
                val json = org.json.JSONObject(jsonStr)
                // Text without a planId key is treated as not being a plan, and null is returned
                // before any other key is read.
                if (!json.has("planId")) return null
                val ledgerList = mutableListOf<SmartSaverLedgerEntry>()
                // An absent ledger key gives an empty ledger, but once present each entry must
                // carry id, timestamp, rate, grossAmount, feePercent, feeAmount, netAmount,
                // gramsPurchased and status; sellRate and idempotencyKey fall back to 0.0 and "".
                if (json.has("ledger")) {
                    val arr = json.getJSONArray("ledger")
                    for (i in 0 until arr.length()) {
                        val entryObj = arr.getJSONObject(i)
                        ledgerList.add(
                            SmartSaverLedgerEntry(
                                id = entryObj.getString("id"),
                                timestamp = entryObj.getLong("timestamp"),
                                rate = entryObj.getDouble("rate"),
                                sellRate = entryObj.optDouble("sellRate", 0.0),
                                grossAmount = entryObj.getDouble("grossAmount"),
                                feePercent = entryObj.getDouble("feePercent"),
                                feeAmount = entryObj.getDouble("feeAmount"),
                                netAmount = entryObj.getDouble("netAmount"),
                                gramsPurchased = entryObj.getDouble("gramsPurchased"),
                                status = entryObj.getString("status"),
                                idempotencyKey = entryObj.optString("idempotencyKey", "")
                            )
                        )
                    }
                }
                // The get calls throw on a missing or mistyped key, while each opt default equals
                // the matching constructor default, so for example JSON lacking totalInstallments
                // yields 12, just as the constructor would.
                SmartSaverPlanConfig(
                    planId = json.getString("planId"),
                    userId = json.getString("userId"),
                    metal = json.getString("metal"),
                    frequency = json.getString("frequency"),
                    installmentAmount = json.getDouble("installmentAmount"),
                    buyFeePercent = json.getDouble("buyFeePercent"),
                    durationType = json.getString("durationType"),
                    startDate = json.getLong("startDate"),
                    nextDebitDate = json.getLong("nextDebitDate"),
                    status = json.getString("status"),
                    totalInvested = json.optDouble("totalInvested", 0.0),
                    totalFeesPaid = json.optDouble("totalFeesPaid", 0.0),
                    totalMetalAccumulated = json.optDouble("totalMetalAccumulated", 0.0),
                    successfulDebits = json.optInt("successfulDebits", 0),
                    failedDebits = json.optInt("failedDebits", 0),
                    totalInstallments = json.optInt("totalInstallments", 12),
                    completedInstallments = json.optInt("completedInstallments", 0),
                    goalAmountGrams = json.optDouble("goalAmountGrams", 0.0),
                    ledger = ledgerList,
                    title = json.optString("title", "")
                )
            } catch (e: Exception) {
                // Any parse failure, including a single malformed ledger entry, discards the whole
                // plan rather than returning partial data.
                null
            }
        }
    }

    /**
     * Fields still at their default values are written too, so fromJSON finds every key it reads
     * and rebuilds an equal set of values.
     */
    fun toJSON(): String {
        val json = org.json.JSONObject().apply {
            put("planId", planId)
            put("userId", userId)
            put("metal", metal)
            put("frequency", frequency)
            put("installmentAmount", installmentAmount)
            put("buyFeePercent", buyFeePercent)
            put("durationType", durationType)
            put("startDate", startDate)
            put("nextDebitDate", nextDebitDate)
            put("status", status)
            put("totalInvested", totalInvested)
            put("totalFeesPaid", totalFeesPaid)
            put("totalMetalAccumulated", totalMetalAccumulated)
            put("successfulDebits", successfulDebits)
            put("failedDebits", failedDebits)
            put("totalInstallments", totalInstallments)
            put("completedInstallments", completedInstallments)
            put("goalAmountGrams", goalAmountGrams)
            put("title", title)
            // Entries are appended in list order under the same keys fromJSON expects, so ledger
            // order survives a round trip.
            val ledgerArr = org.json.JSONArray()
            for (entry in ledger) {
                val entryObj = org.json.JSONObject().apply {
                    put("id", entry.id)
                    put("timestamp", entry.timestamp)
                    put("rate", entry.rate)
                    put("sellRate", entry.sellRate)
                    put("grossAmount", entry.grossAmount)
                    put("feePercent", entry.feePercent)
                    put("feeAmount", entry.feeAmount)
                    put("netAmount", entry.netAmount)
                    put("gramsPurchased", entry.gramsPurchased)
                    put("status", entry.status)
                    put("idempotencyKey", entry.idempotencyKey)
                }
                ledgerArr.put(entryObj)
            }
            put("ledger", ledgerArr)
        }
        // The result is compact JSON with no indentation.
        return json.toString()
    }
}
