package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.NotificationEntry
import com.example.data.model.ReferralConnection
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

// Referral disbursal flow: saves the referrer and referee profiles, their transactions and
// notifications, the referral connection and an audit entry locally, then commits them as
// one Firestore batch.
class BullionRepository(
    private val bullionDao: BullionDao
) {

    /**
     * Null referrer arguments are skipped both in Room and in Firestore, while the referee side is
     * always written. Room writes are not undone if the Firestore commit fails.
     */
    suspend fun executeReferralDisbursal(
        referrerPhone: String,
        updatedReferrer: UserProfile?,
        txReferrer: TransactionItem?,
        notificationReferrer: NotificationEntry?,
        refereePhone: String,
        updatedReferee: UserProfile,
        txReferee: TransactionItem,
        notificationReferee: NotificationEntry,
        finalizedReferral: ReferralConnection,
        auditLog: AuditLogEntry?
    ) {
        // 1. Update local caches (Room)
        updatedReferrer?.let { bullionDao.updateUserProfile(it) }
        bullionDao.updateUserProfile(updatedReferee)

        // Transactions without an id get one derived from the clock; both are stamped as REFERRAL
        val finalTxReferrer = txReferrer?.let { tx ->
            val txId = if (tx.id == 0) (System.currentTimeMillis() % 100_000_000L).toInt() else tx.id
            tx.copy(
                id = txId,
                transactionId = txId.toString(),
                transactionType = "REFERRAL",
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        }

        // Ids are taken modulo 100,000,000 so they fit an Int; for example, 1_700_000_123_456 %
        // 100_000_000 = 123_456. The referee id comes from nanoTime, not the millis clock used for
        // the referrer.
        val refereeTxId = if (txReferee.id == 0) (System.nanoTime() % 100_000_000L).toInt() else txReferee.id
        val finalTxReferee = txReferee.copy(
            id = refereeTxId,
            transactionId = refereeTxId.toString(),
            transactionType = "REFERRAL",
            createdAt = System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )

        finalTxReferrer?.let { bullionDao.insertTransaction(it) }
        bullionDao.insertTransaction(finalTxReferee)
        notificationReferrer?.let { bullionDao.insertNotification(it) }
        bullionDao.insertNotification(notificationReferee)

        bullionDao.insertReferralConnection(finalizedReferral)
        auditLog?.let { bullionDao.insertAuditLog(it) }

        // 2. Perform single atomic batch write on Firestore
        try {
            val bat = firestore.batch()

            updatedReferrer?.let {
                // Merge keeps any user fields that are absent from the map. The transaction,
                // notification and referral sets below replace the whole document.
                bat.set(firestore.collection("users").document(referrerPhone), it.toFirestoreMap(), SetOptions.merge())
            }
            bat.set(firestore.collection("users").document(refereePhone), updatedReferee.toFirestoreMap(), SetOptions.merge())

            finalTxReferrer?.let {
                bat.set(firestore.collection("transactions").document(it.id.toString()), it.toFirestoreMap())
            }
            bat.set(firestore.collection("transactions").document(finalTxReferee.id.toString()), finalTxReferee.toFirestoreMap())

            notificationReferrer?.let {
                bat.set(firestore.collection("notifications").document(it.id), it.toFirestoreMap())
            }
            bat.set(firestore.collection("notifications").document(notificationReferee.id), notificationReferee.toFirestoreMap())

            bat.set(firestore.collection("referrals").document(finalizedReferral.id.toString()), finalizedReferral.toFirestoreMap())

            // Create dedicated referral_rewards document
            bat.set(firestore.collection("referral_rewards").document(finalizedReferral.id.toString()), finalizedReferral.toFirestoreMap())

            auditLog?.let {
                bat.set(firestore.collection("auditLogs").document(it.id.toString()), it.toFirestoreMap())
            }

            // The batch applies all of its sets or none. A failure is only logged, not rethrown,
            // so callers see no error.
            bat.commit().await()
            Log.d("BRepository", "executeReferralDisbursal Batch committed successfully for referee: $refereePhone")
        } catch (e: Exception) {
            Log.e("BRepository", "executeReferralDisbursal Batch committed failed", e)
        }
    }

}
