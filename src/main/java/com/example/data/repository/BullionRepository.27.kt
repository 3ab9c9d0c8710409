package com.example.data.repository

import com.example.data.model.NotificationEntry
import com.example.data.model.TransactionItem

/**
 * Turns the data models into Firestore field maps. These mappers are member extensions, so callers
 * need a BullionRepository in scope, for example inside the class or a with(repository) block, to
 * use them.
 */
class BullionRepository {

    /**
     * Every field is written, including nulls, so a write from this map stores explicit nulls
     * instead of leaving fields out. Keys must stay unique, because with mapOf a repeated key
     * silently keeps only the last value.
     */
    fun TransactionItem.toFirestoreMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "phoneNumber" to phoneNumber,
        "dateTimeMillis" to dateTimeMillis,
        "metalName" to metalName,
        "transactionType" to transactionType,
        "nprAmount" to nprAmount,
        "grams" to grams,
        "status" to status,
        "paymentMethod" to paymentMethod,
        // The screenshot is stored under all three proof keys
        "screenshot" to screenshot,
        "proofUrl" to screenshot,
        "paymentProofUrl" to screenshot,
        "referenceNumber" to referenceNumber,
        "bankDetails" to bankDetails,
        "reason" to reason,
        "userId" to userId,
        "merogoldId" to merogoldId,
        "customerName" to customerName,
        "dateString" to dateString,
        "processingFeeNpr" to processingFeeNpr,
        "netAmountNpr" to netAmountNpr,
        "walletBalanceBeforeNpr" to walletBalanceBeforeNpr,
        "walletBalanceAfterNpr" to walletBalanceAfterNpr,
        "goldGrams" to goldGrams,
        "goldRate" to goldRate,
        "goldValueNpr" to goldValueNpr,
        "goldBalanceBeforeGrams" to goldBalanceBeforeGrams,
        "goldBalanceAfterGrams" to goldBalanceAfterGrams,
        "silverGrams" to silverGrams,
        "silverRate" to silverRate,
        "silverValueNpr" to silverValueNpr,
        "silverBalanceBeforeGrams" to silverBalanceBeforeGrams,
        "silverBalanceAfterGrams" to silverBalanceAfterGrams,
        "senderPhone" to senderPhone,
        "receiverPhone" to receiverPhone,
        "recipientName" to recipientName,
        "recipientMeroGoldId" to recipientMeroGoldId,
        "transferMethod" to transferMethod,
        "transferMeroGoldId" to transferMeroGoldId,
        "transferMobileNumber" to transferMobileNumber,
        "vaultName" to vaultName,
        "vaultType" to vaultType,
        "vaultLockPeriodMonths" to vaultLockPeriodMonths,
        "vaultRewardRatePercent" to vaultRewardRatePercent,
        "vaultMaturityDateString" to vaultMaturityDateString,
        "vaultProjectedRewardGrams" to vaultProjectedRewardGrams,
        "vaultProjectedMaturityBalanceGrams" to vaultProjectedMaturityBalanceGrams,
        "giftType" to giftType,
        "giftOccasion" to giftOccasion,
        "giftMessage" to giftMessage,
        "giftRecipientName" to giftRecipientName,
        "transactionId" to transactionId,
        "sourceModule" to sourceModule,
        "grossAmount" to grossAmount,
        "feeAmount" to feeAmount,
        "feePercent" to feePercent,
        "platformRevenue" to platformRevenue,
        "netAmount" to netAmount,
        "revenueClassification" to revenueClassification,
        "revenueRecognitionStatus" to revenueRecognitionStatus,
        "calculationVersion" to calculationVersion,
        "pricingVersion" to pricingVersion,
        "rate" to rate,
        "walletBefore" to walletBefore,
        "walletAfter" to walletAfter,
        "approvedBy" to approvedBy,
        "approvedAt" to approvedAt,
        "adminNote" to adminNote,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
        "relatedPlanId" to relatedPlanId,
        "relatedVaultId" to relatedVaultId,
        "relatedOrderId" to relatedOrderId,
        "relatedRequestId" to relatedRequestId
    )

    /**
     * The read state is written under two keys from two different properties: "read" from
     * isReadStatus and "isRead" from isAlreadyRead. The stored flags agree only when those
     * properties agree, so code that reads either key gets that key's property. Nulls are kept as
     * explicit entries, the same as in the transaction mapping.
     */
    fun NotificationEntry.toFirestoreMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "userId" to userId,
        "title" to title,
        "message" to message,
        "type" to type,
        "read" to isReadStatus,
        "timestamp" to timestamp,
        "notificationId" to notificationId,
        "phoneNumber" to phoneNumber,
        "customerName" to customerName,
        "category" to category,
        "actionType" to actionType,
        "actionData" to actionData,
        "isRead" to isAlreadyRead,
        "createdAt" to createdAt,
        "timestampReadable" to timestampReadable,
        "priority" to priority,
        "sourceModule" to sourceModule,
        "relatedTransactionId" to relatedTransactionId,
        "relatedPlanId" to relatedPlanId,
        "relatedVaultId" to relatedVaultId,
        "relatedOrderId" to relatedOrderId,
        "relatedRequestId" to relatedRequestId,
        "recipientPhone" to recipientPhone,
        "recipientUserId" to recipientUserId,
        "createdBy" to createdBy,
        "broadcastId" to broadcastId,
        "deliveryStatus" to deliveryStatus
    )
}
