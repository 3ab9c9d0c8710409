package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.TransactionItem
import kotlinx.coroutines.tasks.await

class BullionRepository(private val bullionDao: BullionDao) {

    class FinancialCallableException(message: String, val code: String) : Exception(message)

    /**
     * Saves locally, then mirrors to Firestore. Generated ids stay below 100,000,000, so they fit
     * in an Int and repeat every 100,000,000 ms.
     */
    suspend fun insertTransaction(transaction: TransactionItem) {
        // Assigns a legacy numeric id to the caller's transaction when it has none
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        /**
         * A positive createdAt wins, then dateTimeMillis, then the current time.
         */
        val createdAtMs = when {
            transaction.createdAt > 0 -> transaction.createdAt
            transaction.dateTimeMillis > 0 -> transaction.dateTimeMillis
            else -> System.currentTimeMillis()
        }
        val now = System.currentTimeMillis()
        
        /**
         * A value of 0.0 counts as unset, so a real zero is replaced by the matching Npr field.
         */
        val walletBefore = if (transaction.walletBefore == 0.0) transaction.walletBalanceBeforeNpr else transaction.walletBefore
        val walletAfter = if (transaction.walletAfter == 0.0) transaction.walletBalanceAfterNpr else transaction.walletAfter
        val feeAmount = if (transaction.feeAmount == 0.0) transaction.processingFeeNpr else transaction.feeAmount
        val netAmount = if (transaction.netAmount == 0.0) transaction.netAmountNpr else transaction.netAmount
        /**
         * With no rate, the metal name picks the gold or silver rate by substring; any other metal
         * gets 1.0.
         */
        val spotRate = if (transaction.rate == 0.0) {
            if (transaction.metalName.lowercase().contains("gold")) transaction.goldRate
            else if (transaction.metalName.lowercase().contains("silver")) transaction.silverRate
            else 1.0
        } else transaction.rate

        /**
         * Order matters: a non-empty sourceModule always wins, and the prefix checks below are
         * case-sensitive, unlike the uppercased matches.
         */
        val resolvedSourceModule = when {
            transaction.sourceModule.isNotEmpty() -> transaction.sourceModule
            transaction.transactionType.uppercase() == "BUY" -> "BUY"
            transaction.transactionType.uppercase() == "SELL" -> "SELL"
            transaction.transactionType.uppercase() in listOf("DEPOSIT") -> "DEPOSIT"
            transaction.transactionType.uppercase() in listOf("WITHDRAWAL", "WITHDRAW") -> "WITHDRAWAL"
            transaction.transactionType.uppercase() in listOf("TRANSFER_SENT", "TRANSFER_RECEIVED", "GIFT_SENT", "GIFT_RECEIVED") -> "TRANSFER"
            transaction.transactionType.uppercase() in listOf("REFERRAL_REWARD") -> "REFERRAL"
            transaction.transactionType.startsWith("SMART_SAVER") -> "SMART_SAVER"
            transaction.transactionType.startsWith("VAULT_") -> "WEALTH_VAULT"
            else -> transaction.transactionType
        }
        /**
         * A non-empty adminNote takes precedence over reason, and the result is empty when both
         * are absent.
         */
        val resolvedReason = transaction.adminNote.ifEmpty { transaction.reason ?: "" }

        val metadataItem = transaction.copy(
            txId = transaction.id.toString(),
            sourceModule = resolvedSourceModule,
            feeAmount = feeAmount,
            netAmount = netAmount,
            rate = spotRate,
            walletBefore = walletBefore,
            walletAfter = walletAfter,
            createdAt = createdAtMs,
            updatedAt = now,
            reason = resolvedReason
        )
        
        /**
         * The local row is written before the cloud upload, so a failed upload leaves it stored
         * locally while the exception still reaches the caller.
         */
        bullionDao.insertTransaction(metadataItem)

        try {
            val baseId = metadataItem.id.toString()

            getFirestore().collection("transactions").document(baseId).set(metadataItem.toFirestoreMap()).await()

            // The deposit copy reuses the transaction's document id and matches "DEPOSIT"
            // case-sensitively.
            if (metadataItem.transactionType == "DEPOSIT") {
                getFirestore().collection("depositRequests").document(baseId).set(metadataItem.toFirestoreMap()).await()
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error insertTransaction (propagating)", e)
            throw e
        }
    }

    @Throws(FinancialCallableException::class)
    suspend fun createDepositRequest(transaction: TransactionItem) {
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        val item = transaction.copy(
            txId = transaction.id.toString(),
            sourceModule = "DEPOSIT",
            createdAt = if (transaction.createdAt > 0) transaction.createdAt else (if (transaction.dateTimeMillis > 0) transaction.dateTimeMillis else System.currentTimeMillis()),
            updatedAt = System.currentTimeMillis()
        )
        // The reference number doubles as the idempotency key
        val referenceNumber = (item.referenceNumber ?: "").ifBlank { "deposit_${item.id}" }
        // The callable runs before the local insert, so if it throws, nothing is stored locally.
        createDepositRequestCallable(
            amount = item.nprAmount,
            paymentMethod = (item.paymentMethod ?: "").ifBlank { item.metalName },
            referenceNumber = referenceNumber,
            evidencePath = item.screenshot ?: "",
            idempotencyKey = referenceNumber
        )
        bullionDao.insertTransaction(item)
    }

    @Throws(FinancialCallableException::class)
    suspend fun createWithdrawalRequest(transaction: TransactionItem) {
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        val item = transaction.copy(
            txId = transaction.id.toString(),
            sourceModule = "WITHDRAWAL",
            createdAt = if (transaction.createdAt > 0) transaction.createdAt else (if (transaction.dateTimeMillis > 0) transaction.dateTimeMillis else System.currentTimeMillis()),
            updatedAt = System.currentTimeMillis()
        )
        // The callable runs before the local insert, so if it throws, nothing is stored locally.
        // Without a reference number, the key falls back to "withdrawal_<id>".
        createWithdrawalRequestCallable(
            amount = item.nprAmount,
            bankDetails = item.bankDetails ?: "",
            reason = item.reason,
            idempotencyKey = (item.referenceNumber ?: "").ifBlank { "withdrawal_${item.id}" }
        )
        bullionDao.insertTransaction(item)
    }
}
