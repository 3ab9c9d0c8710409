package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.RedemptionOrder
import com.example.data.model.UserProfile
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BullionRepository(private val bullionDao: BullionDao) {

    /**
     * SupervisorJob keeps one failed background write from cancelling the others.
     */
    private val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)

    // --- FIREBASE HELPERS ---
    private fun syncUser(profile: UserProfile): UserProfile {
        // Returns the profile at once, and the cloud write finishes later. Nothing is written when
        // no user is signed in.
        scope.launch {
            try {
                // Mirror the profile to Firestore when a user is signed in.
                if (FirebaseAuth.getInstance().currentUser != null) {
                    // The phone number is the document key, which is the key getUserProfileDirect
                    // reads.
                    getFirestore().collection("users").document(profile.phoneNumber).set(FirestoreProfileMapper.toMap(profile)).await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upsert error syncUser", e)
            }
        }
        return profile
    }

    // --- USER PROFILE ---
    suspend fun getUserProfileDirect(phoneNumber: String): UserProfile? {
        val local = bullionDao.getUserProfileDirect(phoneNumber)
        if (local != null) return local
        // Cloud fallback — fetch profile from Firestore and cache locally.
        return try {
            val doc = getFirestore().collection("users").document(phoneNumber).get().await()
            if (doc.exists()) {
                val cloudProfile = FirestoreProfileMapper.fromDocument(doc)
                bullionDao.insertUserProfile(cloudProfile)
                cloudProfile
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * Looks up a profile by User ID.
     * Mirrors [getUserProfileDirect]: checks the local database first, then falls back
     * to a Firestore query and caches the result locally.
     */
    suspend fun getUserProfileByUserIdDirect(userId: String): UserProfile? {
        // The trimmed id is used for both the local and the cloud lookup.
        val normalized = userId.trim()
        val local = bullionDao.getUserProfileByUserIdDirect(normalized)
        if (local != null) return local
        return try {
            val snapshot = getFirestore().collection("users")
                .whereEqualTo("userId", normalized)
                .limit(1)
                .get()
                .await()
            val doc = snapshot.documents.firstOrNull()
            if (doc != null && doc.exists()) {
                val cloudProfile = FirestoreProfileMapper.fromDocument(doc)
                bullionDao.insertUserProfile(cloudProfile)
                cloudProfile
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * Looks up a profile by e-mail address, checking the local database first and
     * falling back to Firestore, caching the result locally.
     */
    suspend fun getUserProfileByEmailDirect(email: String): UserProfile? {
        val normalized = email.trim()
        val local = bullionDao.getUserProfileByEmailDirect(normalized)
        if (local != null) return local
        return try {
            val snapshot = getFirestore().collection("users")
                .whereEqualTo("email", normalized)
                .limit(1)
                .get()
                .await()
            val doc = snapshot.documents.firstOrNull()
            if (doc != null && doc.exists()) {
                val cloudProfile = FirestoreProfileMapper.fromDocument(doc)
                bullionDao.insertUserProfile(cloudProfile)
                cloudProfile
            } else null
        } catch (e: Exception) { null }
    }

    // --- REDEMPTION ORDERS ---
    suspend fun insertRedemptionOrder(order: RedemptionOrder) {
        if (order.id == 0) {
            // Keeps the last eight digits of the epoch millis so the id fits in an Int, e.g.
            // 1700000123456 becomes 123456. Orders created in the same millisecond get the same
            // id. The caller's order is changed in place.
            order.id = (System.currentTimeMillis() % 100000000).toInt()
        }
        val finalOrder = order.syncFields()
        bullionDao.insertRedemptionOrder(finalOrder)
        // The upload runs after the local insert and is not awaited, so this returns before the
        // cloud write. Upload failures are only logged.
        scope.launch {
            try {
                getFirestore().collection("bullionOrders").document(finalOrder.id.toString()).set(finalOrder).await()
            } catch (e: Exception) { Log.e("BRepository", "Cloud upload error insertRedemptionOrder", e) }
        }
    }

}
