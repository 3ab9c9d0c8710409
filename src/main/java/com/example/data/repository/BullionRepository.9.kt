package com.example.data.repository

import android.content.Context
import com.example.data.db.BullionDao
import com.example.data.model.UserProfile
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.util.concurrent.ConcurrentHashMap

class BullionRepository(
    context: Context,
    private val bullionDao: BullionDao,
    private val firestore: FirebaseFirestore
) {
    /**
     * Maps a phone number to the epoch-millisecond time of the last local wallet operation, read
     * by safeSyncUserProfile to decide whether remote balances may overwrite local ones.
     */
    private val pendingLogsAndProfiles = ConcurrentHashMap<String, Long>()
    // Active Firestore listeners, removed by stopSyncing
    private var usersListenerRegistration: ListenerRegistration? = null
    private var transactionsListenerRegistration: ListenerRegistration? = null
    private var ordersListenerRegistration: ListenerRegistration? = null
    private var auditLogsListenerRegistration: ListenerRegistration? = null
    private var notificationsListenerRegistration: ListenerRegistration? = null
    private var notificationsPhoneListenerRegistration: ListenerRegistration? = null
    private var notificationsRecipientPhoneListenerRegistration: ListenerRegistration? = null
    private var vaultsListenerRegistration: ListenerRegistration? = null
    private var homeAnnouncementsListenerRegistration: ListenerRegistration? = null
    private var inventoryListenerRegistration: ListenerRegistration? = null
    private var settingsListenerRegistration: ListenerRegistration? = null
    private var rateHistoryListenerRegistration: ListenerRegistration? = null
    private var ratesListenerRegistration: ListenerRegistration? = null

    suspend fun safeSyncUserProfile(remoteUser: UserProfile) {
        // URLs and KYC fields are normalized before the lookup, so the local row is found by the
        // phone number of the normalized profile.
        val finalRemoteUser = resolveAllProfileUrls(remoteUser).alignKycFields()
        val localUser = bullionDao.getUserProfileDirect(finalRemoteUser.phoneNumber)
        if (localUser == null) {
            // New user to this device
            bullionDao.insertUserProfile(finalRemoteUser)
            // A first insert stores the remote profile as is, with no pending check.
            return
        }

        // A phone number with no entry reads as 0, so the elapsed time equals the current epoch
        // time, far beyond the window, and the profile is never pending.
        val lastOpTime = pendingLogsAndProfiles[finalRemoteUser.phoneNumber] ?: 0L
        val nowMs = System.currentTimeMillis()
        // An operation at 1,000,000 ms is still pending at 1,014,999 ms, but not at 1,015,000 ms.
        val isPending = nowMs - lastOpTime < 15000L // 15 seconds grace/protection window!

        if (isPending) {
            // We have recently performed a local wallet operation!
            // Keep local balances; only take status, role, reserved amounts, uid and timestamps from remote
            val merged = localUser.copy(
                firebaseUid = if (finalRemoteUser.firebaseUid.isNotEmpty()) finalRemoteUser.firebaseUid else localUser.firebaseUid,
                createdAt = if (finalRemoteUser.createdAt > 0) finalRemoteUser.createdAt else localUser.createdAt,
                updatedAt = if (finalRemoteUser.updatedAt > 0) finalRemoteUser.updatedAt else localUser.updatedAt,
                lastLoginAt = if (finalRemoteUser.lastLoginAt > 0) finalRemoteUser.lastLoginAt else localUser.lastLoginAt,
                kycStatus = finalRemoteUser.kycStatus,
                isFrozen = finalRemoteUser.isFrozen,
                accountStatus = finalRemoteUser.accountStatus,
                role = finalRemoteUser.role,
                reservedNpr = finalRemoteUser.reservedNpr,
                reservedGoldGrams = finalRemoteUser.reservedGoldGrams,
                reservedSilverGrams = finalRemoteUser.reservedSilverGrams
            )
            // Aligned again because the merged row mixes local and remote fields after the first
            // alignment.
            bullionDao.insertUserProfile(merged.alignKycFields())
        } else {
            // No recent local ledger operations: remote state is trusted, except that local
            // balances are kept when the remote account is incomplete and reports zero
            val incompleteAccount = finalRemoteUser.fullName.isEmpty() || finalRemoteUser.userId.isEmpty()
            // A local balance survives only when all three hold: remote is exactly 0.0, local is
            // positive and the remote name or userId is empty. Remote 0.0 and local 500.0 with an
            // empty fullName keeps 500.0; with a fullName it stores 0.0. Reserved amounts always
            // come from remote.
            val finalProfile = finalRemoteUser.copy(
                firebaseUid = if (finalRemoteUser.firebaseUid.isNotEmpty()) finalRemoteUser.firebaseUid else localUser.firebaseUid,
                nprBalance = if (finalRemoteUser.nprBalance == 0.0 && localUser.nprBalance > 0 && incompleteAccount) localUser.nprBalance else finalRemoteUser.nprBalance,
                goldBalanceGrams = if (finalRemoteUser.goldBalanceGrams == 0.0 && localUser.goldBalanceGrams > 0 && incompleteAccount) localUser.goldBalanceGrams else finalRemoteUser.goldBalanceGrams,
                silverBalanceGrams = if (finalRemoteUser.silverBalanceGrams == 0.0 && localUser.silverBalanceGrams > 0 && incompleteAccount) localUser.silverBalanceGrams else finalRemoteUser.silverBalanceGrams,
                lockedGoldGrams = if (finalRemoteUser.lockedGoldGrams == 0.0 && localUser.lockedGoldGrams > 0 && incompleteAccount) localUser.lockedGoldGrams else finalRemoteUser.lockedGoldGrams,
                lockedSilverGrams = if (finalRemoteUser.lockedSilverGrams == 0.0 && localUser.lockedSilverGrams > 0 && incompleteAccount) localUser.lockedSilverGrams else finalRemoteUser.lockedSilverGrams,
                createdAt = if (finalRemoteUser.createdAt > 0) finalRemoteUser.createdAt else localUser.createdAt,
                updatedAt = if (finalRemoteUser.updatedAt > 0) finalRemoteUser.updatedAt else localUser.updatedAt,
                lastLoginAt = if (finalRemoteUser.lastLoginAt > 0) finalRemoteUser.lastLoginAt else localUser.lastLoginAt
            )
            bullionDao.insertUserProfile(finalProfile.alignKycFields())
        }
    }

    fun stopSyncing() {
        usersListenerRegistration?.remove()
        transactionsListenerRegistration?.remove()
        ordersListenerRegistration?.remove()
        auditLogsListenerRegistration?.remove()
        notificationsListenerRegistration?.remove()
        notificationsPhoneListenerRegistration?.remove()
        notificationsRecipientPhoneListenerRegistration?.remove()
        vaultsListenerRegistration?.remove()
        homeAnnouncementsListenerRegistration?.remove()
        inventoryListenerRegistration?.remove()
        settingsListenerRegistration?.remove()
        rateHistoryListenerRegistration?.remove()
        ratesListenerRegistration?.remove()

        // Clearing the references makes a second call remove nothing.
        usersListenerRegistration = null
        transactionsListenerRegistration = null
        ordersListenerRegistration = null
        auditLogsListenerRegistration = null
        notificationsListenerRegistration = null
        notificationsPhoneListenerRegistration = null
        notificationsRecipientPhoneListenerRegistration = null
        vaultsListenerRegistration = null
        homeAnnouncementsListenerRegistration = null
        inventoryListenerRegistration = null
        settingsListenerRegistration = null
        rateHistoryListenerRegistration = null
        ratesListenerRegistration = null
    }
}
