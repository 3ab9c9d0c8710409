/*
 * Holds one Smart Saver ledger record as mutable fields that all have defaults, so an entry can be
 * built with no arguments and filled in later, and flattens it into a string-keyed map for
 * storage. Every text field starts empty except status, which starts as "SUCCESS".
 */
package com.example.data.model

/**
 * A single Smart Saver ledger entry.
 */
data class SmartSaverLedgerEntry(
    var id: String = "",
    var timestamp: Long = 0L,
    var rate: Double = 0.0,
    var sellRate: Double = 0.0,
    var grossAmount: Double = 0.0,
    var feePercent: Double = 0.0,
    var feeAmount: Double = 0.0,
    var platformRevenue: Double = 0.0,
    var netAmount: Double = 0.0,
    var revenueClassification: String = "",
    var revenueRecognitionStatus: String = "",
    var calculationVersion: String = "",
    var pricingVersion: String = "",
    var gramsPurchased: Double = 0.0,
    var status: String = "SUCCESS",
    var idempotencyKey: String = "",
    var runNumber: Int = 0,
    var referenceId: String = ""
) {
    // Maps this entry to a Firestore document
    fun toFirestoreMap(): Map<String, Any> {
        // Each of the eighteen properties goes in under a key spelled exactly like its name, and
        // each value keeps its Kotlin type (Long, Double, Int or String); a new property appears
        // in the map only if it is also added here.
        return mapOf(
            "id" to id,
            "timestamp" to timestamp,
            "rate" to rate,
            "sellRate" to sellRate,
            "grossAmount" to grossAmount,
            "feePercent" to feePercent,
            "feeAmount" to feeAmount,
            "platformRevenue" to platformRevenue,
            "netAmount" to netAmount,
            "revenueClassification" to revenueClassification,
            "revenueRecognitionStatus" to revenueRecognitionStatus,
            "calculationVersion" to calculationVersion,
            "pricingVersion" to pricingVersion,
            "gramsPurchased" to gramsPurchased,
            "status" to status,
            "idempotencyKey" to idempotencyKey,
            "runNumber" to runNumber,
            "referenceId" to referenceId
        )
    }
}
