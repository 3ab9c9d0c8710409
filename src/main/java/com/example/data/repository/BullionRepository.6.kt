package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.NotificationEntry
import com.example.data.model.RedemptionOrder
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BullionRepository(
    val bullionDao: BullionDao,
    private val scope: CoroutineScope
) {

    fun getNotificationsForUser(userId: String): Flow<List<NotificationEntry>> {
        return bullionDao.getNotificationsForUser(userId)
    }

    fun getRewardHistoryForUser(phoneNumber: String): Flow<List<RewardHistoryEntry>> {
        return bullionDao.getRewardHistoryForUser(phoneNumber)
    }

    fun getUserProfile(phoneNumber: String): Flow<UserProfile?> = callbackFlow {
        // 1. Emit cached profile if available
        val cached = bullionDao.getUserProfileDirect(phoneNumber)
        if (cached != null) {
            trySend(cached)
        }
        
        // 2. Listen to Firestore for real-time updates.
        var reg: com.google.firebase.firestore.ListenerRegistration? = null
        val currentUser = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser
        if (currentUser == null) {
            // Signed out with no cache, null is sent so collectors are not left waiting; a cached
            // profile is left as the only value.
            if (cached == null) trySend(null)
        } else {
            val authUid = currentUser.uid
            // Keeps the first and last four characters, e.g. "abcd1234wxyz" becomes "abcd?wxyz".
            val maskedUid = authUid.take(4) + "?" + authUid.takeLast(4)
            val documentTarget = resolveAuthorizedUserDocumentTarget(authUid)
            if (documentTarget != null) {
                Log.d(
                    "CustomerAuthTrace",
                    "stage=authorized_user_doc_listener_attached | path=${documentTarget.source} | uidMasked=$maskedUid"
                )
                reg = documentTarget.reference.addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        Log.e("POST_LOGIN_CRASH", "Firestore getUserProfile flow error. Collection: users. File: BullionRepository.kt. Error: ${e.message}", e)
                        // Listener errors are only logged; the flow stays open and keeps its last
                        // emission.
                        return@addSnapshotListener
                    }
                    try {
                        if (snapshot != null && snapshot.exists()) {
                            // A document that fails to map is skipped rather than closing the
                            // flow, so collectors keep the last good profile.
                            val remote = try { FirestoreProfileMapper.fromDocument(snapshot) } catch (optEx: Exception) { null }
                            if (remote != null) {
                                remoteProfileLoadedPhone.value = remote.phoneNumber
                                // The sync runs in the repository scope, so the listener callback
                                // returns without waiting on it.
                                scope.launch { syncProfileToRemote(remote) }
                                trySend(remote)
                            }
                        } else if (cached == null) {
                            // Document deleted or does not exist, only emit null if no cached profile exists
                            trySend(null)
                        }
                    } catch (ex: Exception) {
                        android.util.Log.e("POST_LOGIN_CRASH", "getUserProfile snapshot listener outer exception. File: BullionRepository.kt. Error: ${ex.message}", ex)
                    }
                }
            }
        }
        
        // awaitClose keeps the flow open until the collector cancels, then detaches the Firestore
        // listener. When no document target resolves, reg stays null and the flow only ever
        // carries the cached profile.
        awaitClose {
            reg?.remove()
        }
    }

    fun getTransactionsForUser(phoneNumber: String): Flow<List<TransactionItem>> {
        return bullionDao.getTransactionsForUser(phoneNumber)
    }

    fun getRedemptionOrdersForUser(phoneNumber: String): Flow<List<RedemptionOrder>> {
        return bullionDao.getRedemptionOrdersForUser(phoneNumber)
    }

    /**
     * Resolves a Firebase Storage path to a download URL. Empty paths give an empty string,
     * http:// and https:// URLs are returned unchanged, and on failure the path itself is returned.
     */
    suspend fun resolveStorageUrl(path: String): String {
        if (path.isEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        
        return try {
            // Uses the explicit gs:// bucket url
            val storageInstance = com.google.firebase.storage.FirebaseStorage.getInstance("gs://storage-bucket.example")
            val cleanedPath = path.removePrefix("gs://storage-bucket.example/")
            val reference = storageInstance.reference.child(cleanedPath)
            val uri = reference.downloadUrl.await()
            uri.toString()
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Failed to resolve storage URL for $path: ${e.message}")
            // On failure the input path is returned, so a non-empty path never resolves to an
            // empty string.
            path
        }
    }

}
