package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.RateHistoryEntry
import com.example.data.model.TransactionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// Saves transactions, audit log entries and rate history entries locally
// and mirrors them to Firestore.
class BullionRepository(
    private val bullionDao: BullionDao
) {
    /**
     * SupervisorJob keeps one failed upload from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun updateTransaction(transaction: TransactionItem) {
        // Guarantee fields
        val now = System.currentTimeMillis()
        // The creation time falls back from createdAt to dateTimeMillis to the current time, and a
        // field counts as set only when it is above zero.
        val validCreatedAt = when {
            transaction.createdAt > 0L -> transaction.createdAt
            transaction.dateTimeMillis > 0L -> transaction.dateTimeMillis
            else -> System.currentTimeMillis()
        }
        // A 0.0 here is treated as unset and replaced by the matching Npr field, so a real zero
        // survives only if that field is also zero.
        val validWalletBefore = if (transaction.walletBefore == 0.0) transaction.walletBalanceBeforeNpr else transaction.walletBefore
        val validWalletAfter = if (transaction.walletAfter == 0.0) transaction.walletBalanceAfterNpr else transaction.walletAfter
        val validFee = if (transaction.feeAmount == 0.0) transaction.processingFeeNpr else transaction.feeAmount
        val validNet = if (transaction.netAmount == 0.0) transaction.netAmountNpr else transaction.netAmount
        
        // The status check ignores case, so "completed" also gets an approver and approval time
        // filled in.
        val validApprovedBy = if (transaction.status.uppercase() == "COMPLETED" && transaction.approvedBy.isEmpty()) {
            "Admin Auditor"
        } else transaction.approvedBy
        
        val validApprovedAt = if (transaction.status.uppercase() == "COMPLETED" && transaction.approvedAt == 0L) {
            System.currentTimeMillis()
        } else transaction.approvedAt
        
        val validAdminNote = if (transaction.adminNote.isEmpty()) transaction.reason ?: "" else transaction.adminNote
        
        val syncedTxn = transaction.copy(
            transactionId = transaction.id.toString(),
            walletBefore = validWalletBefore,
            walletAfter = validWalletAfter,
            feeAmount = validFee,
            netAmount = validNet,
            approvedBy = validApprovedBy,
            approvedAt = validApprovedAt,
            adminNote = validAdminNote,
            createdAt = validCreatedAt,
            updatedAt = now
        )

        // The local update runs before the upload, so if Firestore fails the row stays changed
        // locally and the exception still reaches the caller.
        bullionDao.updateTransaction(syncedTxn)
        try {
            firestore.collection("transactions")
                .document(syncedTxn.id.toString())
                .set(syncedTxn.toFirestoreMap())
                .await()
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error updateTransaction (propagating)", e)
            throw e
        }

        // Deposits are also mirrored to the depositRequests collection
        try {
            // This runs only after the transactions write succeeded, and the type check is
            // case-sensitive.
            if (syncedTxn.transactionType == "DEPOSIT") {
                firestore.collection("depositRequests")
                    .document(syncedTxn.id.toString())
                    .set(syncedTxn.toFirestoreMap())
                    .await()
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error updateTransaction (propagating)", e)
            throw e
        }
    }

    suspend fun insertAuditLog(log: AuditLogEntry) {
        val validLog = log.syncFields()
        if (validLog.id == 0) {
            // Example: 1700000012345 % 100000000 gives 12345, which always fits in an Int.
            validLog.id = (System.currentTimeMillis() % 100000000).toInt()
        }
        
        val syncedLog = validLog.syncFields()
        bullionDao.insertAuditLog(syncedLog)
        // This upload does not block the caller, and a failure is only logged.
        scope.launch {
            try {
                firestore.collection("auditLogs")
                    .document(syncedLog.id.toString())
                    .set(syncedLog.toFirestoreMap())
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error insertAuditLog", e)
            }
        }
    }

    suspend fun insertRateHistoryEntry(entry: RateHistoryEntry) {
        val syncedEntry = entry.syncFields()
        bullionDao.insertRateHistory(syncedEntry)
        scope.launch {
            insertRateHistoryEntryRemote(syncedEntry)
        }
    }

}
