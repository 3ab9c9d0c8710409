package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.InventoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// Each write goes to the local database first; the Firestore copy is updated
// afterwards in the repository scope, and cloud failures are only logged.
class BullionRepository(
    private val bullionDao: BullionDao
) {
    /**
     * Jobs launched here outlive the caller, so each method returns once the local write is done,
     * before the cloud write finishes.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun markAllAdminNotificationsAsRead() {
        bullionDao.markAllNotificationsAsRead("ADMIN")
        scope.launch {
            try {
                val notificationsToUpdate = getFirestore().collection("notifications")
                    .whereEqualTo("userId", "ADMIN")
                    .get().await()
                // Documents are updated one at a time; an exception stops the loop, leaving later
                // documents unread in Firestore while the local rows are already marked.
                for (doc in notificationsToUpdate.documents) {
                    // Both fields are set in one update call, so they never disagree on a
                    // document.
                    doc.reference.update("read", true, "isRead", true).await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud update error markAllAdminNotificationsAsRead", e)
            }
        }
    }

    suspend fun markAllNotificationsAsRead(userId: String) {
        bullionDao.markAllNotificationsAsRead(userId)
        scope.launch {
            try {
                val notificationsToUpdate = getFirestore().collection("notifications")
                    .whereEqualTo("userId", userId)
                    .get().await()
                for (doc in notificationsToUpdate.documents) {
                    doc.reference.update("read", true, "isRead", true).await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud update error markAllNotificationsAsRead", e)
            }
        }
    }

    suspend fun updateInventoryItem(item: InventoryItem) {
        // The same synced copy goes to both stores, so local and cloud match.
        val syncedItem = item.syncFields()
        bullionDao.updateInventoryItem(syncedItem)
        scope.launch {
            try {
                // set() replaces the whole document with this id.
                getFirestore().collection("inventory").document(syncedItem.id).set(syncedItem).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateInventoryItem", e)
            }
        }
    }

    suspend fun insertInventoryItem(item: InventoryItem) {
        val syncedItem = item.syncFields()
        bullionDao.insertInventoryItems(listOf(syncedItem))
        scope.launch {
            try {
                getFirestore().collection("inventory").document(syncedItem.id).set(syncedItem).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error insertInventoryItem", e)
            }
        }
    }
}
