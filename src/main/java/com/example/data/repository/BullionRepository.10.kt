package com.example.data.repository

import android.util.Log
import com.example.data.model.MetalPrice
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BullionRepository {
    // Scope for running background syncing tasks
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Firestore Listeners
    private var ratesListenerRegistration: ListenerRegistration? = null
    private var usersListenerRegistration: ListenerRegistration? = null

    fun startSyncing(phoneNumber: String?, role: String?) {
        scope.launch {
            // Stop any existing registrations before opening new ones so
            // Firestore listeners are not duplicated.
            stopSyncing()

            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser
            val resolvedPhone = phoneNumber ?: currentUser?.phoneNumber ?: "" // may be empty
            val currentUid = currentUser?.uid ?: ""
            val normalizedRole = role?.uppercase()
            // A fixed admin e-mail counts as admin even without an ADMIN role.
            val isHardcodedAdminEmail = currentUser?.email?.lowercase() == "admin@company.example"
            val isAuthorizedAdminAuth = normalizedRole == "ADMIN" || isHardcodedAdminEmail
            if (currentUser == null || (!isAuthorizedAdminAuth && resolvedPhone.isEmpty())) {
                Log.d("CustomerAuthTrace", "stage=listener_start_deferred | reason=auth_or_profile_not_authorized")
                return@launch
            }

            // 1. Synchronize Live Metal Rates
            try {
                ratesListenerRegistration = firestore.collection("rates").addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Log.w("BRepository", "rates sync fallback / offline: ${error.message}")
                        return@addSnapshotListener
                    }

                    if (snapshot != null) {
                        val rates = snapshot.documents.mapNotNull { doc ->
                            doc.toObject(MetalPrice::class.java)?.syncFields()
                        }
                        // Filter down to just GOLD_24K and SILVER_999
                        val filtered = rates.filter { it.id == "GOLD_24K" || it.id == "SILVER_999" }
                        if (filtered.isNotEmpty()) {
                            scope.launch {
                                syncRates(filtered)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("BRepository", "Failed to register rates sync", e)
            }

            // 2. Conditional User Sync based on role/phone
            try {
                if (isAuthorizedAdminAuth) {
                    // Admins fetch all user records
                    usersListenerRegistration = firestore.collection("users").addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            Log.w("BRepository", "users admin sync fallback: ${error.message}")
                            return@addSnapshotListener
                        }

                        if (snapshot != null) {
                            val profiles = snapshot.documents.mapNotNull { doc ->
                                try {
                                    FirestoreProfileMapper.fromDocument(doc)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            scope.launch {
                                syncUserProfiles(profiles)
                            }
                        }
                    }
                } else if (resolvedPhone.isNotEmpty()) {
                    // Non-admin users listen to their own user document in real time.
                    val target = resolveAuthorizedUserDocumentTarget(currentUid)
                    if (target != null) {
                        Log.d(
                            "CustomerAuthTrace",
                            "stage=authorized_user_sync_listener_attached | path=${target.source} | uidMasked=${currentUid.take(4)}?${currentUid.takeLast(4)}"
                        )
                        usersListenerRegistration = target.reference.addSnapshotListener { snapshot, error ->
                            if (error != null) {
                                Log.e("POST_LOGIN_CRASH", "Firestore users/profile sync error. Collection: users. File: BullionRepository.kt. Error: ${error.message}", error)
                                return@addSnapshotListener
                            }

                            try {
                                if (snapshot != null && snapshot.exists()) {
                                    val profile = try {
                                        FirestoreProfileMapper.fromDocument(snapshot)
                                    } catch (e: Exception) {
                                        null
                                    }
                                    if (profile != null) {
                                        scope.launch {
                                            syncUserProfile(profile)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("POST_LOGIN_CRASH", "UserProfile snapshot listener outer exception. Collection: users. File: BullionRepository.kt. Error: ${e.message}", e)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("BRepository", "Failed to register users sync", e)
            }
        }
    }

    /**
     * Runs synchronization in the background.
     */
    fun startLazySyncing(phoneNumber: String? = null, role: String? = null) {
        scope.launch {
            lazySync(phoneNumber, role)
        }
    }
}
