/*
 * Holds one savings plan as a single mutable record: its metal and schedule settings, lifecycle
 * status, running totals of money, fees and metal, installment progress, and a copy of the
 * customer's profile fields. Every parameter has a default, so on the JVM the class also gets a
 * no-argument constructor and can be filled in field by field. toFirestoreMap flattens the whole
 * record into a string-keyed map with one entry per property.
 */
package com.example.data.model

/**
 * Represents a Smart Saver plan.
 */
data class SmartSaverPlan(
    // Core identifiers
    var planId: String = "",
    var userId: String = "",

    // Plan config
    var metal: String = "",
    var frequency: String = "MONTHLY",

    // Auto-debit amount settings
    var installmentAmount: Double = 0.0,
    var buyFeePercent: Double = 0.0,

    // Schedule
    var durationType: String = "Until Cancelled",
    var startDate: Long = 0L,
    var nextDebitDate: Long = 0L,

    // Lifecycle
    var status: String = "ACTIVE",

    // Accumulation stats
    var totalInvested: Double = 0.0,
    var totalFeesPaid: Double = 0.0,
    var totalMetalAccumulated: Double = 0.0,
    var successfulDebits: Int = 0,
    var failedDebits: Int = 0,

    // Installment details
    var totalInstallments: Int = 12,
    var completedInstallments: Int = 0,
    var goalAmountGrams: Double = 0.0, // Goal amount in grams
    var title: String = "",

    // Readable helpers
    var startDateReadable: String = "",
    var nextDebitDateReadable: String = "",
    var approvedAt: Long = 0L,
    var approvedAtReadable: String = "",

    // Customer/profile details
    var customerPhone: String = "",
    var customerName: String = "",
    var customerMeroGoldId: String = "",
    var customerEmail: String = "",
    var customerKycStatus: String = "",
    var firebaseUid: String = "",
    var legacyUserId: String = "",
    var updatedAt: Long = 0L,
    var updatedAtReadable: String = ""
) {
    /**
     * Each key is spelled exactly like its property, so a renamed or newly added property needs a
     * matching entry here or it will not appear in the map. Values keep their Kotlin types
     * (Double, Long, Int, String), and none can be null because every property is non-nullable, as
     * Map<String, Any> requires. Epoch fields and their Readable twins are copied independently;
     * nothing here keeps them consistent.
     */
    fun toFirestoreMap(): Map<String, Any> = mapOf(
        "planId" to planId,
        "userId" to userId,
        "metal" to metal,
        "frequency" to frequency,
        "installmentAmount" to installmentAmount,
        "buyFeePercent" to buyFeePercent,
        "durationType" to durationType,
        "startDate" to startDate,
        "nextDebitDate" to nextDebitDate,
        "status" to status,

        "totalInvested" to totalInvested,
        "totalFeesPaid" to totalFeesPaid,
        "totalMetalAccumulated" to totalMetalAccumulated,
        "successfulDebits" to successfulDebits,
        "failedDebits" to failedDebits,

        "totalInstallments" to totalInstallments,
        "completedInstallments" to completedInstallments,
        "goalAmountGrams" to goalAmountGrams,
        "title" to title,

        "startDateReadable" to startDateReadable,
        "nextDebitDateReadable" to nextDebitDateReadable,
        "approvedAt" to approvedAt,
        "approvedAtReadable" to approvedAtReadable,

        "customerPhone" to customerPhone,
        "customerName" to customerName,
        "customerMeroGoldId" to customerMeroGoldId,
        "customerEmail" to customerEmail,
        "customerKycStatus" to customerKycStatus,
        "firebaseUid" to firebaseUid,
        "legacyUserId" to legacyUserId,
        "updatedAt" to updatedAt,
        "updatedAtReadable" to updatedAtReadable
    )
}
