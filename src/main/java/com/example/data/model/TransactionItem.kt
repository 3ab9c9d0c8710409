/*
 * Holds one transaction as a flat, mutable record: shared identity and amount fields, then groups
 * for wallet, gold and silver balances, peer-to-peer transfers, vaults, gifts and accounting.
 * Nothing in it computes or checks values, so any total, fee or before/after balance must be
 * filled in by whoever builds the record.
 */
package com.example.data.model

/**
 * Every property has a default, so on the JVM Kotlin also generates a no-argument constructor, and
 * every property is var, so a record can be created empty and filled in field by field. Five text
 * fields (paymentMethod, screenshot, referenceNumber, bankDetails, reason) default to null, while
 * the other text fields default to an empty string, so readers must check for both forms of
 * "absent". The generated equals, hashCode and copy use all properties, so changing any field of
 * an instance held in a HashSet or used as a map key changes its hash and can make it unfindable
 * there.
 */
data class TransactionItem(
    var id: Int = 0,
    var phoneNumber: String = "",
    var dateTimeMillis: Long = 0L,
    var metalName: String = "",
    var transactionType: String = "",
    var nprAmount: Double = 0.0,
    var grams: Double = 0.0,
    var status: String = "",
    var paymentMethod: String? = null,
    var screenshot: String? = null,
    var referenceNumber: String? = null,
    var bankDetails: String? = null,
    var reason: String? = null, // Optional reason or remarks
    
    // === STRUCTURED REPORTING & IDENTIFICATION ===
    var userId: String = "",
    var merogoldId: String = "",
    var customerName: String = "",
    var dateString: String = "",
    
    var processingFeeNpr: Double = 0.0,
    var netAmountNpr: Double = 0.0,
    var walletBalanceBeforeNpr: Double = 0.0,
    var walletBalanceAfterNpr: Double = 0.0,
    
    var goldGrams: Double = 0.0,
    var goldRate: Double = 0.0,
    var goldValueNpr: Double = 0.0,
    var goldBalanceBeforeGrams: Double = 0.0,
    var goldBalanceAfterGrams: Double = 0.0,
    
    var silverGrams: Double = 0.0,
    var silverRate: Double = 0.0,
    var silverValueNpr: Double = 0.0,
    var silverBalanceBeforeGrams: Double = 0.0,
    var silverBalanceAfterGrams: Double = 0.0,
    
    // === P2P TRANSFER SPECIFIC LEDGER ===
    var senderPhone: String = "",
    var receiverPhone: String = "",
    var recipientName: String = "",
    var recipientMeroGoldId: String = "",
    var transferMethod: String = "",
    var transferMeroGoldId: String = "",
    var transferMobileNumber: String = "",
    
    // === LOCK GOLD / SAVING VAULTS SPECIFIC LEDGER ===
    var vaultName: String = "",
    var vaultType: String = "",
    var vaultLockPeriodMonths: Int = 0,
    var vaultRewardRatePercent: Double = 0.0,
    var vaultMaturityDateString: String = "",
    var vaultProjectedRewardGrams: Double = 0.0,
    var vaultProjectedMaturityBalanceGrams: Double = 0.0,
    
    // === GIFT GOLD SPECIFIC LEDGER ===
    var giftType: String = "",
    var giftOccasion: String = "",
    var giftMessage: String = "",
    var giftRecipientName: String = "",

    // === STRUCTURED ACCOUNTING FIELDS ===
    var transactionId: String = "",
    var sourceModule: String = "",
    var grossAmount: Double = 0.0,
    var feeAmount: Double = 0.0,
    var feePercent: Double = 0.0,
    var platformRevenue: Double = 0.0,
    var netAmount: Double = 0.0,
    var revenueClassification: String = "",
    var revenueRecognitionStatus: String = "",
    var calculationVersion: String = "",
    var pricingVersion: String = "",
    var rate: Double = 0.0,
    var walletBefore: Double = 0.0,
    var walletAfter: Double = 0.0,
    var approvedBy: String = "",
    var approvedAt: Long = 0L,
    var adminNote: String = "",
    var createdAt: Long = 0L,
    var updatedAt: Long = 0L,
    var relatedPlanId: String = "",
    var relatedVaultId: String = "",
    var relatedOrderId: String = "",
    var relatedRequestId: String = ""
)
