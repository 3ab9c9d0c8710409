package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.UserProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.SetOptions
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BullionRepository(
    private val bullionDao: BullionDao,
    private val scope: CoroutineScope
) {
    private val pendingLogsAndProfiles = ConcurrentHashMap<String, Long>()

    suspend fun insertUserProfile(userProfile: UserProfile) {
        // A failed referral read falls back to an empty list so the profile is still saved.
        val referrals = try {
            bullionDao.getAllReferralsDirect()
        } catch (e: Exception) {
            emptyList()
        }
        val userWithSyncedStats = userProfile
            .alignKycFields()
            .syncReferralFields(referrals)
        pendingLogsAndProfiles[userWithSyncedStats.phoneNumber] = System.currentTimeMillis()
        bullionDao.insertUserProfile(userWithSyncedStats)
        // Upload runs on the repository scope, so the caller returns once the local insert
        // finishes; cloud failures are only logged, never retried or rethrown.
        scope.launch {
            try {
                // Merge keeps existing cloud fields that toFirestoreMap leaves out.
                getFirestore().collection("users")
                    .document(userWithSyncedStats.phoneNumber)
                    .set(toFirestoreMap(userWithSyncedStats), SetOptions.merge())
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error insertUserProfile", e)
            }
        }
    }

    // --- KYC Verification Operations ---
    suspend fun saveKycToFirestore(
        phone: String,
        fullName: String,
        frontUrl: String,
        backUrl: String,
        selfieUrl: String
    ) {
        // Errors are logged, not rethrown, so callers cannot detect failure.
        try {
            val authUid = FirebaseAuth.getInstance().currentUser?.uid.orEmpty()
            // No signed-in user means nothing is written to the cloud.
            if (authUid.isBlank()) {
                Log.w("BRepository", "KYC cloud save skipped: authenticated UID unavailable.")
                return
            }
            val kycData = hashMapOf(
                "userId" to phone,
                "firebaseUid" to authUid,
                "authUid" to authUid,
                "uid" to authUid,
                "citizenshipFrontUrl" to frontUrl,
                "citizenshipBackUrl" to backUrl,
                "selfieUrl" to selfieUrl,
                "status" to "PENDING",
                "submittedAt" to System.currentTimeMillis(),
                "kycId" to phone,
                "customerName" to fullName,
                "merogoldId" to phone,
                "nidFrontUrl" to frontUrl,
                "nidBackUrl" to backUrl,
                "applicantType" to "PERSONAL"
            )
            // Without merge, this replaces the whole document keyed by phone, so a resubmission
            // overwrites earlier KYC fields.
            getFirestore().collection("kyc")
                .document(phone)
                .set(kycData)
                .await()
            Log.d("BRepository", "Firestore KYC document successfully created for userId: $phone")
        } catch (e: Exception) {
            Log.e("BRepository", "saveKycToFirestore failed", e)
        }
    }

}
