package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.InventoryItem
import com.example.data.model.NotificationEntry
import com.example.data.model.PlatformSettings
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.VaultItem
import com.example.ui.viewmodel.SmartSaverPlanConfig
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.util.Locale

class BullionRepository(
    private val bullionDao: BullionDao,
    val allAuditLogs: Flow<List<AuditLogEntry>>,
    val allInventoryItems: Flow<List<InventoryItem>>,
    val platformSettings: Flow<PlatformSettings?>,
    val allRateHistory: Flow<List<RateHistoryEntry>>,
    val allNotifications: Flow<List<NotificationEntry>>,
    val allRewardHistory: Flow<List<RewardHistoryEntry>>,
    val allVaults: Flow<List<VaultItem>>
) {
    /**
     * Volatile so a target set or cleared on one thread is seen by the lookup running on another.
     */
    @Volatile
    private var authorizedCustomerProfileDocumentTarget: AuthorizedUserDocumentTarget? = null

    fun getVaultsForUser(phoneNumber: String): Flow<List<VaultItem>> = bullionDao.getVaultsForUser(phoneNumber)

    fun setAuthorizedCustomerProfileDocument(reference: DocumentReference, normalizedPhone: String) {
        authorizedCustomerProfileDocumentTarget = AuthorizedUserDocumentTarget(reference, reference.path)
        Log.d(
            "CustomerAuthTrace",
            "stage=authorized_profile_document_retained | path=${reference.path} | normalizedPhone=$normalizedPhone"
        )
    }

    fun clearAuthorizedCustomerProfileDocument() {
        authorizedCustomerProfileDocumentTarget = null
    }

    private suspend fun resolveAuthorizedUserDocumentTarget(authUid: String): AuthorizedUserDocumentTarget? {
        // Checked before the cache, so a blank uid gets null even when a target is retained.
        if (authUid.isBlank()) return null
        // A retained profile document wins over any lookup and is returned for every non-blank uid
        // without being compared to authUid.
        authorizedCustomerProfileDocumentTarget?.let { return it }

        return try {
            val authorizedUserDocument = getFirestore().collection("users").document(authUid).get().await()

            // Any of the three uid fields may carry the signed-in user's uid
            val matchesAuthUid = authorizedUserDocument.getString("firebaseUid") == authUid ||
                authorizedUserDocument.getString("authUid") == authUid ||
                authorizedUserDocument.getString("uid") == authUid
            // The document must exist and one of the three uid fields must match; otherwise null.
            if (authorizedUserDocument.exists() && matchesAuthUid) {
                AuthorizedUserDocumentTarget(authorizedUserDocument.reference, "users/{authUid}")
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(
                "CustomerAuthTrace",
                "stage=authorized_user_doc_lookup_failed | path=users/{authUid} | uidMasked=${authUid.take(4)}?${authUid.takeLast(4)} | message=${e.message}"
            )
            // Lookup failures read the same as "no matching document" to callers.
            null
        }
    }

    suspend fun getVaultsForUserDirect(phoneNumber: String): List<VaultItem> = bullionDao.getVaultsForUserDirect(phoneNumber)

    suspend fun getAllVaultsDirect(): List<VaultItem> = bullionDao.getAllVaultsDirect()

    suspend fun getVaultByIdDirect(id: String): VaultItem? = bullionDao.getVaultByIdDirect(id)

    private suspend fun syncSmartSaverPlan(vault: VaultItem) {
        try {
            val vType = vault.vaultType
            // "Saver" is matched case-sensitively, "sip" in any case, or the flag alone is enough.
            val isSip = vType.contains("Saver") || vType.lowercase(Locale.ROOT).contains("sip") || vault.isSip
            if (!isSip) return

            val historyJson = vault.contributionHistoryJson
            // Malformed JSON throws here and is caught and logged below, so nothing is written.
            if (historyJson.isNullOrEmpty()) return

            val json = JSONObject(historyJson)

            val profile = bullionDao.getUserProfileDirect(vault.phoneNumber)
            // Falls back to the phone number when there is no profile or its userId is empty.
            val userId = profile?.userId?.takeIf { it.isNotEmpty() } ?: vault.phoneNumber

            val firebaseUid = FirebaseAuth.getInstance().currentUser?.uid
                ?: (if (profile != null) profile.firebaseUid else "")

            val startDate = json.optLong("startDate", 0L)
            val nextDebitDate = json.optLong("nextDebitDate", 0L)
            // approvedAt is the time of this sync, not of the original approval, so each sync of
            // an ACTIVE plan moves it forward; any other status writes 0 and an empty readable
            // value.
            val approvedAt = if (vault.status == "ACTIVE") System.currentTimeMillis() else 0L
            val timestamp = System.currentTimeMillis()

            // Keyed by vault id, so repeated syncs overwrite one document per plan.
            val doc = getFirestore().collection("smart_saver_plans").document(vault.id)
            val data = mapOf(
                "planId" to vault.id,
                "userId" to userId,
                "metal" to vault.metalType,
                "frequency" to json.optString("frequency", "MONTHLY"),
                "installmentAmount" to json.optDouble("installmentAmount", 0.0),
                "buyFeePercent" to json.optDouble("buyFeePercent", 0.0),
                "durationType" to json.optString("durationType", "Until Cancelled"),
                "startDate" to startDate,
                "nextDebitDate" to nextDebitDate,
                "status" to vault.status,
                "totalInvested" to json.optDouble("totalInvested", 0.0),
                "totalFeesPaid" to json.optDouble("totalFeesPaid", 0.0),
                "totalMetalAccumulated" to json.optDouble("totalMetalAccumulated", 0.0),
                "goalAmountGrams" to json.optDouble("goalAmountGrams", 0.0),
                "completedInstallments" to json.optInt("completedInstallments", 0),
                "successfulDebits" to json.optInt("successfulDebits", 0),
                "failedDebits" to json.optInt("failedDebits", 0),
                "approvedAt" to approvedAt,
                "startDateReadable" to SmartSaverPlanConfig.formatKathmanduTime(startDate),
                "nextDebitDateReadable" to SmartSaverPlanConfig.formatKathmanduTime(nextDebitDate),
                "approvedAtReadable" to (if (approvedAt > 0L) SmartSaverPlanConfig.formatKathmanduTime(approvedAt) else ""),
                "customerPhone" to (profile?.phoneNumber ?: vault.phoneNumber),
                "customerName" to (profile?.fullName ?: ""),
                "customerMeroGoldId" to (profile?.userId ?: ""),
                "customerEmail" to (profile?.email ?: ""),
                "customerKycStatus" to (profile?.kycStatus ?: ""),
                "firebaseUid" to firebaseUid,
                "authUid" to firebaseUid,
                "uid" to firebaseUid,
                "updatedAt" to timestamp,
                "updatedAtReadable" to SmartSaverPlanConfig.formatKathmanduTime(timestamp)
            )

            // set() without merge options replaces the whole document, so fields not in this map
            // are dropped.
            doc.set(data).await()
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to sync to smart_saver_plans: " + e.message)
        }
    }

    suspend fun insertVaultItem(vault: VaultItem) {
        bullionDao.insertVaultItem(vault)
    }

    suspend fun updateVaultItem(vault: VaultItem) {
        bullionDao.insertVaultItem(vault)
    }

    suspend fun clearAllVaults() {
        bullionDao.clearAllVaults()
    }

}
