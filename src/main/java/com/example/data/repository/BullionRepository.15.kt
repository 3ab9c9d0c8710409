package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.UserProfile
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.concurrent.ConcurrentHashMap

class BullionRepository(
    private val bullionDao: BullionDao
) {
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pendingLogsAndProfiles = ConcurrentHashMap<String, Long>()

    suspend fun updateUserProfile(userProfile: UserProfile) {
        // A failed referral read falls back to an empty list rather than aborting the profile
        // update.
        val referrals = try {
            bullionDao.getAllReferralsDirect()
        } catch (e: Exception) {
            emptyList()
        }
        val profile = userProfile.alignKycFields().syncReferralFields(referrals)
        pendingLogsAndProfiles[profile.phoneNumber] = System.currentTimeMillis()

        val existing = bullionDao.getUserProfileDirect(profile.phoneNumber)
        var secureProfile = profile.copy()
        if (existing != null) {
            val existingIsAdmin = existing.role == "ADMIN" || existing.role.uppercase() == "ADMIN"
            val incomingIsAdmin = secureProfile.role == "ADMIN" || secureProfile.role.uppercase() == "ADMIN"
            // An admin keeps the admin role and cannot be deleted or closed through a profile update
            if (existingIsAdmin) {
                if (!incomingIsAdmin) {
                    secureProfile = secureProfile.copy(role = "ADMIN")
                }
                if (secureProfile.accountStatus == "DELETED" || secureProfile.accountStatus == "CLOSED") {
                    secureProfile = secureProfile.copy(accountStatus = existing.accountStatus)
                }
            }
        }
        // Alignment and referral sync run again because the admin overrides above may have changed
        // role or status after the first pass.
        secureProfile = secureProfile.alignKycFields().syncReferralFields(referrals)
        bullionDao.updateUserProfile(secureProfile)

        // The upload runs on the repository scope, so this method returns once Room is written;
        // cloud failures are only logged, and SupervisorJob keeps one failed upload from
        // cancelling others.
        scope.launch {
            try {
                // Merge keeps remote fields that the map leaves out.
                getFirestore().collection("users")
                    .document(secureProfile.phoneNumber)
                    .set(secureProfile.toFirestoreMap(), SetOptions.merge())
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateUserProfile", e)
            }
        }
    }

    // --- User Profiles ---
    suspend fun updateCustomerPersonalProfile(
        phoneNumber: String,
        fullName: String,
        email: String,
        currentAddress: String,
        permanentAddress: String,
        dob: String
    ) {
        // Read existing profile
        val existing = try {
            // Firestore is read first; a missing document or failed fetch falls back to Room, and
            // with no profile anywhere nothing is written.
            val doc = getFirestore().collection("users").document(phoneNumber).get().await()
            if (doc.exists()) FirestoreProfileMapper.fromDocument(doc) else bullionDao.getUserProfileDirect(phoneNumber)
        } catch (_: Exception) { bullionDao.getUserProfileDirect(phoneNumber) } ?: return

        // Create updated profile preserving all other fields
        val updated = existing.copy(
            fullName = fullName,
            email = email,
            dob = dob,
            permanentAddress = permanentAddress,
            currentAddress = currentAddress
        )

        // Update local Room + Firestore (role & accountStatus protected)
        updateUserProfile(updated)
    }

}
