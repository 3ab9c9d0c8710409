package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.HomeAnnouncement
import com.example.data.model.QrTransfer
import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class BullionRepository(private val bullionDao: BullionDao) {

    private val TAG = "BRepository"

    val allQrTransfers: Flow<List<QrTransfer>> = bullionDao.getAllQrTransfers()

    val allHomeAnnouncements: Flow<List<HomeAnnouncement>> = bullionDao.getAllHomeAnnouncements()

    /**
     * Keys become the Firestore field names; null properties are written as explicit null fields,
     * not left out.
     */
    fun QrTransfer.toFirestoreMap(): Map<String, Any?> = mapOf(
        "transferId" to transferId,
        "senderId" to senderId,
        "senderPhone" to senderPhone,
        "receiverId" to receiverId,
        "receiverPhone" to receiverPhone,
        "amount" to amount,
        "metalType" to metalType,
        "nprAmount" to nprAmount,
        "timestamp" to timestamp,
        "status" to status,
        "ipDeviceInfo" to ipDeviceInfo,
        "referenceNumber" to referenceNumber,
        "message" to message,
        "occasion" to occasion
    )

    fun getQrTransfersForUser(phone: String): Flow<List<QrTransfer>> =
        bullionDao.getQrTransfersForUser(phone)

    // Saves locally first; a failed Firestore sync is only logged
    suspend fun insertQrTransfer(transfer: QrTransfer) {
        bullionDao.insertQrTransfer(transfer)
        try {
            firestore.collection("qr_transfers")
                .document(transfer.transferId)
                .set(transfer.toFirestoreMap())
                .await()
            Log.d(TAG, "Synced qr_transfer ${transfer.transferId} to Firestore")
        } catch (e: Exception) {
            Log.e(TAG, "Sync failed for qr_transfer ${transfer.transferId}", e)
        }
    }

    // Announcements are mirrored into both "home_announcements" and "announcements"
    suspend fun insertHomeAnnouncement(announcement: HomeAnnouncement) {
        // The value returned by syncFields() is what goes to Room and to both collections, so all
        // three copies match.
        val synced = announcement.syncFields()
        bullionDao.insertHomeAnnouncement(synced)
        try {
            firestore.collection("home_announcements").document(synced.id).set(synced).await()
            // This write runs only after the first succeeds; if it fails, the announcement exists
            // in "home_announcements" but not in "announcements", and only a log records it.
            firestore.collection("announcements").document(synced.id).set(synced).await()
            Log.d(TAG, "Synced HomeAnnouncement ${synced.id} to both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore sync failed for HomeAnnouncement ${synced.id}", e)
        }
    }

    suspend fun deleteHomeAnnouncement(announcement: HomeAnnouncement) {
        bullionDao.deleteHomeAnnouncement(announcement)
        try {
            firestore.collection("home_announcements").document(announcement.id).delete().await()
            // As with inserts, a failure here leaves the document deleted from
            // "home_announcements" but still present in "announcements".
            firestore.collection("announcements").document(announcement.id).delete().await()
            Log.d(TAG, "Deleted HomeAnnouncement ${announcement.id} from both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore delete failed for HomeAnnouncement ${announcement.id}", e)
        }
    }

    suspend fun deleteHomeAnnouncementById(id: String) {
        // The local row is removed even when the Firestore deletes below fail.
        bullionDao.deleteHomeAnnouncementById(id)
        try {
            firestore.collection("home_announcements").document(id).delete().await()
            firestore.collection("announcements").document(id).delete().await()
            Log.d(TAG, "Deleted HomeAnnouncement ID $id from both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore delete failed for HomeAnnouncement ID $id", e)
        }
    }

    private fun logCustomerListenerFailure(listenerName: String, error: Exception, emittedFallback: Boolean) {}

    private fun logCustomerListenerStart(listenerName: String, pathOrQuery: String, authUid: String, phone: String) {}

    fun runPasswordCleanupMigration() {}

    private data class AuthorizedUserDocumentTarget(
        val reference: DocumentReference,
        val source: String
    )

    /**
     * code is carried apart from message so callers can branch on it.
     */
    class FinancialCallableException(message: String, val code: String) : Exception(message)

}
