package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.NotificationEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

class BullionRepository(private val bullionDao: BullionDao) {
    /**
     * Writes the user's profile and the optional vault, transaction, notification and audit
     * records to the local database, then commits them together in one Firestore batch.
     * A failed Firestore commit is logged and not rethrown.
     */
    suspend fun executeFinancialTransaction(
        phoneNumber: String,
        updatedProfile: UserProfile,
        transaction: TransactionItem?,
        notification: NotificationEntry? = null,
        auditLog: AuditLogEntry? = null,
        vaultItem: VaultItem? = null
    ) {
        // 1. Save to the local database
        bullionDao.updateUserProfile(updatedProfile)
        vaultItem?.let { bullionDao.insertVaultItem(it) }
        val resolvedTxn = transaction?.let { t ->
            val realTimeLong = System.currentTimeMillis() % 100_000_000L
            val resolvedId = if (t.id == 0) realTimeLong.toInt() else t.id
            val resolvedTransactionId = resolvedId.toString()
            val resolvedCreatedAt = if (t.createdAt > 0L) t.createdAt else if (t.dateTimeMillis > 0L) t.dateTimeMillis else System.currentTimeMillis()
            val resolvedUpdatedAt = System.currentTimeMillis()
            val resolvedWalletBefore = if (t.walletBefore == 0.0) t.walletBalanceBeforeNpr else t.walletBefore
            val resolvedWalletAfter = if (t.walletAfter == 0.0) t.walletBalanceAfterNpr else t.walletAfter
            val resolvedFeeAmount = if (t.feeAmount == 0.0) t.processingFeeNpr else t.feeAmount
            val resolvedNetAmount = if (t.netAmount == 0.0) t.netAmountNpr else t.netAmount
            val resolvedRate = if (t.rate == 0.0) { if (t.metalName.lowercase().contains("gold")) t.goldRate else if (t.metalName.lowercase().contains("silver")) t.silverRate else 1.0 } else t.rate
            val resolvedSourceModule = t.sourceModule.takeIf { it.isNotEmpty() } ?: when (t.transactionType.uppercase()) { "DEPOSIT" -> "DEPOSIT"; "WITHDRAWAL", "WITHDRAW" -> "WITHDRAWAL"; "BUY", "AUTO_DEBIT_BUY" -> "BUY"; "SELL" -> "SELL"; "REFERRAL_REWARD" -> "REFERRAL"; "GIFT_SENT", "GIFT_RECEIVED", "TRANSFER_SENT", "TRANSFER_RECEIVED" -> "TRANSFER"; else -> if (t.transactionType.startsWith("VAULT_")) "WEALTH_VAULT" else if (t.transactionType.startsWith("SMART_SAVER")) "SMART_SAVER" else t.transactionType }
            val resolvedAdminNote = t.adminNote.takeIf { it.isNotEmpty() } ?: t.reason ?: ""
            t.copy(id = resolvedId, transactionId = resolvedTransactionId, createdAt = resolvedCreatedAt, updatedAt = resolvedUpdatedAt, walletBefore = resolvedWalletBefore, walletAfter = resolvedWalletAfter, feeAmount = resolvedFeeAmount, netAmount = resolvedNetAmount, rate = resolvedRate, sourceModule = resolvedSourceModule, adminNote = resolvedAdminNote)
        }
        resolvedTxn?.let { bullionDao.insertTransaction(it) }
        notification?.let { bullionDao.insertNotification(it) }
        auditLog?.let { bullionDao.insertAuditLog(it) }

        // 2. Commit everything to Firestore in one batch
        try {
            val batch = firestore.batch()
            
            // Stage 1: User profile document (merged)
            val userRef = firestore.collection("users").document(phoneNumber)
            batch.set(userRef, updatedProfile.toFirestoreMap(), SetOptions.merge())
            
            // Stage 2: Transaction document
            resolvedTxn?.let { txn ->
                val txnRef = firestore.collection("transactions").document(txn.id.toString())
                batch.set(txnRef, txn.toFirestoreMap())

                // Deposits are also written to the depositRequests collection
                if (txn.transactionType == "DEPOSIT") {
                    val depositRef = firestore.collection("depositRequests").document(txn.id.toString())
                    batch.set(depositRef, txn.toFirestoreMap())
                }
            }
            
            // Stage 3: Notification document
            notification?.let { notif ->
                val notifRef = firestore.collection("notifications").document(notif.id)
                batch.set(notifRef, notif.toFirestoreMap())
            }

            // Stage 4: Audit log document
            auditLog?.let { log ->
                val auditRef = firestore.collection("auditLogs").document(log.id.toString())
                batch.set(auditRef, log.toFirestoreMap())
            }

            // Stage 5: Vault document
            vaultItem?.let { vault ->
                val vaultRef = firestore.collection("vaults").document(vault.id)
                batch.set(vaultRef, vault.toFirestoreMap())
            }
            
            // Execute the batch
            batch.commit().await()
            
            Log.d("BRepository", "executeFinancialTransaction Batch committed successfully for user: $phoneNumber")
            
            // Sync the smart saver plan of the vault
            vaultItem?.let { syncSmartSaverPlan(it) }
        } catch (e: Exception) {
            Log.e("BRepository", "executeFinancialTransaction Firestore Batch commit failed", e)
        }
    }

}
