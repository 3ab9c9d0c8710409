package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.google.firebase.storage.FirebaseStorage
import java.util.Locale
import kotlinx.coroutines.tasks.await

class BullionRepository(
    private val bullionDao: BullionDao
) {
    /**
     * Best-effort reset: each stage catches and logs its own failures, so a failing remote step
     * never stops the later stages or the local clear.
     */
    suspend fun resetTestEnvironment() {
        // 1. Delete Firestore user docs: keep only users whose role is "ADMIN", delete every other user doc.
        // The KYC, transactions, orders, audit logs, deposit and withdraw requests and notifications collections are deleted entirely.
        try {
            val usersSnapshot = firestore.collection("users").get().await()
            for (userDoc in usersSnapshot.documents) {
                // A user doc with no role counts as "USER" and is deleted.
                val role = userDoc.getString("role") ?: "USER"
                // Locale.ROOT keeps the comparison independent of device locale, so "admin" in any
                // case still matches "ADMIN".
                val normalizedRole = role.uppercase(Locale.ROOT)
                if (normalizedRole == "ADMIN") {
                    // Admin users are kept.
                } else {
                    userDoc.reference.delete().await()
                }
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to filter and clear users collection: ${e.message}")
        }

        // 2. Delete entire Firestore collections
        val collectionsToDelete = listOf(
            "kyc",
            "transactions",
            "bullionOrders",
            "auditLogs",
            "depositRequests",
            "withdrawalRequests",
            "notifications"
        )

        for (colName in collectionsToDelete) {
            // One try per collection, so a failing collection does not skip the rest.
            try {
                val snapshot = firestore.collection(colName).get().await()
                for (doc in snapshot.documents) {
                    doc.reference.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to clear remote collection $colName: ${e.message}")
            }
        }

        // 3. Delete storage files in the storage bucket
        try {
            val storage = FirebaseStorage.getInstance("gs://demo-bucket.example")

            // deposits folder
            try {
                val depositsRef = storage.reference.child("deposits")
                // listAll returns direct files in items and subfolders in prefixes; only items are
                // deleted, so nested folders need their own passes.
                val list = depositsRef.listAll().await()
                for (item in list.items) {
                    item.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to delete deposit files in Storage: ${e.message}")
            }

            // kyc folder elements (kyc/front, kyc/back, kyc/selfie)
            val prefixes = listOf("kyc/front", "kyc/back", "kyc/selfie")
            for (prefix in prefixes) {
                try {
                    val ref = storage.reference.child(prefix)
                    val items = ref.listAll().await()
                    for (item in items.items) {
                        item.delete().await()
                    }
                } catch (e: Exception) {
                    Log.e("BRepository", "Failed to clear prefix $prefix: ${e.message}")
                }
            }

            // Also delete files lying directly under the 'kyc' prefix
            try {
                // Only files directly under "kyc" are listed here; the subfolders were handled
                // above.
                val fallbackRef = storage.reference.child("kyc")
                val items = fallbackRef.listAll().await()
                for (item in items.items) {
                    item.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to clear prefix kyc: ${e.message}")
            }

        } catch (e: Exception) {
            Log.e("BRepository", "Firebase Storage root reference failed: ${e.message}")
        }

        // 4. Clear local database
        try {
            // One try covers all calls, so a failing call skips the ones after it.
            bullionDao.deleteAllNonAdminUsers()
            bullionDao.clearAllTransactions()
            bullionDao.clearAllRedemptionOrders()
            bullionDao.clearAllAuditLogs()
            bullionDao.clearAllNotifications()
            bullionDao.clearAllRewardHistory()
            bullionDao.clearAllReferrals()
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to clear local tables: ${e.message}")
        }
    }

}
