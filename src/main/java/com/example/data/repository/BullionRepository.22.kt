package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.NotificationEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// Notifications are saved locally first and then mirrored to the "notifications" collection
// in the background; cloud failures are only logged.
class BullionRepository(
    private val bullionDao: BullionDao,
    private val scope: CoroutineScope
) {

    suspend fun sendNotification(
        userId: String,
        title: String,
        message: String,
        type: String,
        category: String = "SYSTEM",
        priority: String = "NORMAL",
        sourceModule: String = "SYSTEM",
        relatedTransactionId: String = "",
        relatedPlanId: String = "",
        relatedVaultId: String = "",
        relatedOrderId: String = "",
        recipientPhone: String = "",
        recipientUserId: String = "",
        createdBy: String = "SYSTEM",
        broadcastId: String = "",
        deliveryStatus: String = "DELIVERED"
    ) {
        val notification = createNotificationObject(
            userId, title, message, type, category, priority, sourceModule,
            relatedTransactionId, relatedPlanId, relatedVaultId, relatedOrderId,
            recipientPhone, recipientUserId, createdBy, broadcastId, deliveryStatus
        )
        // The local insert finishes before the upload starts, and the cloud document uses the same
        // id as the local row.
        bullionDao.insertNotification(notification)

        // This returns before the upload finishes. If the upload fails, the local row stays and
        // nothing retries.
        scope.launch {
            try {
                firestore.collection("notifications").document(notification.id).set(notification.toFirestoreMap()).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error sendNotification", e)
            }
        }
    }


    suspend fun updateNotification(notification: NotificationEntry) {
        // An empty notificationId falls back to id, and a createdAt of 0 falls back to timestamp,
        // so both are filled before saving.
        val safeNotif = notification.copy(
            notificationId = notification.notificationId.ifEmpty { notification.id },
            isReadStatus = notification.isReadStatus,
            createdAt = if (notification.createdAt == 0L) notification.timestamp else notification.createdAt
        )
        bullionDao.updateNotification(safeNotif)

        scope.launch {
            try {
                // set replaces the whole document with safeNotif's map.
                firestore.collection("notifications").document(safeNotif.id).set(safeNotif.toFirestoreMap()).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateNotification", e)
            }
        }
    }


    suspend fun markNotificationAsRead(id: String) {
        bullionDao.markNotificationAsRead(id)

        scope.launch {
            try {
                // Both "read" and "isRead" are set to true. A Firestore update fails if the
                // document doesn't exist yet, and that failure is only logged.
                firestore.collection("notifications").document(id)
                    .update("read", true, "isRead", true).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud update error markNotificationAsRead", e)
            }
        }
    }

}
