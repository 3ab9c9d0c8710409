/*
 * Keeps a local database, reached through BullionDao, and Firestore in step for users, metal
 * rates, transactions, vaults, Smart Saver plans, notifications, referrals, inventory and
 * settings, and calls named Cloud Functions for money-moving requests. Most writes go to the local
 * database first and are then mirrored to Firestore, either awaited or launched on the shared
 * background scope, where failures are only logged. startSyncing opens snapshot listeners whose
 * registrations live in fields and are removed by stopSyncing before new ones attach. Local
 * profile writes stamp pendingLogsAndProfiles, which safeSyncUserProfile reads to keep local
 * balances for fifteen seconds.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.Beneficiary
import com.example.data.model.CorporateRewardAllocation
import com.example.data.model.GiftItem
import com.example.data.model.HomeAnnouncement
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PaymentWebhookLog
import com.example.data.model.PlatformSettings
import com.example.data.model.QrTransfer
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RedemptionOrder
import com.example.data.model.ReferralConnection
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.SmartSaverEvent
import com.example.data.model.SmartSaverLedgerEntry
import com.example.data.model.SmartSaverPlan
import com.example.data.model.SupportMessage
import com.example.data.model.SupportTicket
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.viewmodel.SmartSaverPlanConfig
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.storage.FirebaseStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

import com.example.data.repository.startLazySyncing as lazySyncBody

/**
 * The DAO is the only constructor dependency; Firestore is created lazily, and the auth, Storage
 * and Functions instances are fetched inside the methods that need them, so building the
 * repository touches no Firebase service.
 */
class BullionRepository(private val _bullionDao: BullionDao) {
    /**
     * Public alias of the constructor DAO; the DAO calls in this class go through this property
     * rather than the constructor parameter.
     */
    val bullionDao: BullionDao = _bullionDao

    /**
     * Initialized on first access and then shared by getFirestore and the direct firestore uses
     * below, so both paths reach the same instance; internal, so the seeding extension in this
     * package can read it too.
     */
    internal val firestore by lazy { FirebaseFirestore.getInstance() }
    /**
     * Callable lookups go through this one instance, pinned to a single region, so every
     * callFinancialFunction request is sent to functions deployed in that region.
     */
    internal val functions by lazy { FirebaseFunctions.getInstance("us-central1") }

    fun getFirestore(): FirebaseFirestore = firestore
    private fun getFunctions(): FirebaseFunctions = functions

    // Listener Registrations
    // Active Firestore listeners, removed by stopSyncing
    internal var ratesListenerRegistration: ListenerRegistration? = null
    internal var settingsListenerRegistration: ListenerRegistration? = null
    internal var usersListenerRegistration: ListenerRegistration? = null
    internal var vaultsListenerRegistration: ListenerRegistration? = null
    internal var notificationsListenerRegistration: ListenerRegistration? = null
    /**
     * Notifications are covered by three separate registrations; stopSyncing removes and nulls
     * each of them, like the other eleven.
     */
    internal var notificationsPhoneListenerRegistration: ListenerRegistration? = null
    internal var notificationsRecipientPhoneListenerRegistration: ListenerRegistration? = null
    internal var ordersListenerRegistration: ListenerRegistration? = null
    internal var transactionsListenerRegistration: ListenerRegistration? = null
    internal var inventoryListenerRegistration: ListenerRegistration? = null
    internal var rateHistoryListenerRegistration: ListenerRegistration? = null
    internal var homeAnnouncementsListenerRegistration: ListenerRegistration? = null
    internal var auditLogsListenerRegistration: ListenerRegistration? = null
    internal var referralsListenerRegistration: ListenerRegistration? = null

    // Scope for running background syncing tasks
    /**
     * SupervisorJob keeps one failed background write from cancelling the others.
     * Jobs launched here outlive the caller, so each method returns once the local write is done,
     * before the cloud write finishes.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Maps a phone number to the epoch millis of the last local profile write. insertUserProfile
     * and updateUserProfile stamp it before writing, and safeSyncUserProfile compares against it
     * to decide whether a remote snapshot may replace local balances. Nothing in this class
     * removes entries, and a phone without an entry reads as 0, which counts as not pending.
     */
    private val pendingLogsAndProfiles = ConcurrentHashMap<String, Long>()

    @Volatile
    private var authorizedCustomerProfileDocumentTarget: AuthorizedUserDocumentTarget? = null
    /**
     * Phone number of the last profile decoded by the getUserProfile listener, or null before the
     * first remote snapshot; that listener is the only writer in this class, and it does not reset
     * the value when the flow closes.
     */
    val remoteProfileLoadedPhone = MutableStateFlow<String?>(null)

    /**
     * Log tag for the QR transfer and announcement methods; the rest of the class passes the same
     * text as a literal.
     */
    private val TAG = "BRepository"

    // DAO Flows
    val metalPrices = bullionDao.getMetalPrices()
    /**
     * Each flow is taken from the DAO once, when the repository is constructed, so all collectors
     * of one property share the same flow object.
     */
    val allUsers = bullionDao.getAllUsers()
    val allTransactions = bullionDao.getAllTransactions()
    val allRedemptionOrders = bullionDao.getAllRedemptionOrders()
    val allAuditLogs = bullionDao.getAllAuditLogs()
    val allInventoryItems = bullionDao.getAllInventoryItems()
    val platformSettings = bullionDao.getPlatformSettingsFlow()
    val allRateHistory = bullionDao.getAllRateHistory()
    val allNotifications = bullionDao.getAllNotifications()
    val allRewardHistory = bullionDao.getAllRewardHistory()
    val allVaults = bullionDao.getAllVaultsFlow()
    val allReferrals: Flow<List<ReferralConnection>> = bullionDao.getAllReferralsFlow()
    val allPaymentGateways: Flow<List<PaymentGatewayConfig>> = bullionDao.getAllPaymentGatewaysFlow()
    val allWebhookLogs: Flow<List<PaymentWebhookLog>> = bullionDao.getAllWebhookLogsFlow()
    val allSupportTickets: Flow<List<SupportTicket>> = bullionDao.getAllSupportTickets()
    val allGifts: Flow<List<GiftItem>> = bullionDao.getAllGifts()
    val allCorporateRewards: Flow<List<CorporateRewardAllocation>> = bullionDao.getAllCorporateRewards()
    val allQrTransfers: Flow<List<QrTransfer>> = bullionDao.getAllQrTransfers()
    val allHomeAnnouncements: Flow<List<HomeAnnouncement>> = bullionDao.getAllHomeAnnouncements()

    private fun maskForLog(value: String?): String {
        if (value.isNullOrBlank()) return "<none>"
        if (value.length <= 4) return "****"
        return value.take(2) + "******" + value.takeLast(2)
    }

    /**
     * Reads through the DAO alone; unlike getAllActiveUsersDirect it applies no status filter.
     */
    suspend fun getAllUsersDirect(): List<UserProfile> = bullionDao.getAllUsersDirect()
    /**
     * Reads the users collection straight from Firestore, skipping the local database, and keeps
     * only profiles whose account status is ACTIVE in any letter case; a blank status also counts
     * as ACTIVE. A failed read returns an empty list, so callers cannot tell an outage from an
     * empty user base.
     */
    suspend fun getAllActiveUsersDirect(): List<UserProfile> {
        return try {
            // One get of the whole collection; its cost grows with the number of users.
            val snapshot = firestore.collection("users").get().await()
            snapshot.documents.mapNotNull { document ->
                try {
                    val profile = FirestoreProfileMapper.fromDocument(document)
                    // The raw "accountStatus" field wins, then the raw "status" field, then
                    // whatever the mapper produced; for example a document with no accountStatus
                    // and status "suspended" is filtered out, while one with neither field keeps
                    // the mapper's value.
                    val actualStatus = document.getString("accountStatus") ?: document.getString("status") ?: profile.accountStatus
                    profile.copy(accountStatus = actualStatus)
                } catch (e: Exception) {
                    android.util.Log.e("BRepository", "Error deserializing user document ${document.id}", e)
                    // A document the mapper cannot decode is logged and dropped, so one bad record
                    // does not empty the whole result.
                    null
                }
            }.filter { (it.accountStatus.ifEmpty { "ACTIVE" }).equals("ACTIVE", ignoreCase = true) }
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Error getting active users directly from Firestore", e)
            emptyList()
        }
    }

    // Positive, non-zero Room id derived from the Firestore document id
    private fun stableRoomTransactionId(documentId: String): Int {
        // Clears the sign bit of the string hash so the id is never negative, and maps 0 to 1 so
        // it is never the 0 that insertTransaction treats as unassigned. For example a hash of -5
        // becomes 2147483643, and the same transaction id gives the same row id on every snapshot.
        return (documentId.hashCode() and 0x7fffffff).let { if (it == 0) 1 else it }
    }

    /**
     * Normalizes the shapes a time field can arrive in to epoch millis: a Timestamp of 12 seconds
     * and 345,000,000 nanos gives 12345, a Date gives its time, a number is truncated to Long, a
     * numeric string is parsed, and anything else, including an unparsable string or null, gives
     * 0.
     */
    private fun timestampMillis(value: Any?): Long = when (value) {
        is Timestamp -> value.seconds * 1000L + value.nanoseconds / 1_000_000L
        is java.util.Date -> value.time
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    /**
     * Returns the first of the named fields, in the order given, that holds a non-blank string or
     * a number; numbers become their string form, so 42 gives "42" and 4.0 gives "4.0". A blank
     * string is skipped like a missing field, and with no match the result is "".
     */
    private fun stringField(doc: DocumentSnapshot, vararg names: String): String = names
        .mapNotNull { name ->
            when (val value = doc.get(name)) {
                is String -> value.takeIf { it.isNotBlank() }
                is Number -> value.toString()
                else -> null
            }
        }
        .firstOrNull()
        .orEmpty()

    /**
     * Same first-match rule for numbers: a Number field or a numeric string counts, so "12.5"
     * gives 12.5, and a string that does not parse is skipped rather than ending the search. No
     * match gives 0.0, which callers cannot tell apart from a stored zero.
     */
    private fun doubleField(doc: DocumentSnapshot, vararg names: String): Double = names
        .mapNotNull { name ->
            when (val value = doc.get(name)) {
                is Number -> value.toDouble()
                is String -> value.toDoubleOrNull()
                else -> null
            }
        }
        .firstOrNull()
        ?: 0.0

    /**
     * Each named field goes through timestampMillis and the first non-zero result wins, so a field
     * present but equal to 0 is treated like a missing one and the next name is tried. With
     * createdAt 0 and timestamp 5000, asking for those two gives 5000.
     */
    private fun longField(doc: DocumentSnapshot, vararg names: String): Long = names
        .firstNotNullOfOrNull { name -> timestampMillis(doc.get(name)).takeIf { millis -> millis != 0L } }
        ?: 0L

    /**
     * First Number or integer string among the names; Number.toInt truncates, so 3.9 gives 3,
     * while the string "3.9" fails toIntOrNull and is skipped. No match gives 0.
     */
    private fun intField(doc: DocumentSnapshot, vararg names: String): Int = names
        .mapNotNull { name ->
            when (val value = doc.get(name)) {
                is Number -> value.toInt()
                is String -> value.toIntOrNull()
                else -> null
            }
        }
        .firstOrNull()
        ?: 0

    /**
     * Builds a TransactionItem from a Firestore document whose field names vary between writers,
     * trying several alternative names per property through the field helpers. The row id is
     * derived from the transaction id, so mapping the same document again yields the same row. Any
     * exception thrown while reading gives null instead of propagating, and callers must drop
     * nulls.
     */
    fun mapTransactionDocument(doc: DocumentSnapshot, ownerPhoneFallback: String?): TransactionItem? {
        return try {
            // The explicit transactionId field wins over the document id; the blank check below
            // rejects only when both are blank.
            val transactionId = stringField(doc, "transactionId").ifBlank { doc.id }
            if (transactionId.isBlank()) return null
            // The first positive time among the three fields, else the current clock, so a
            // document with no usable time is dated at the moment it is mapped and gets a new time
            // on each remap.
            val timestamp = longField(doc, "dateTimeMillis", "createdAt", "timestamp")
                .takeIf { it > 0L } ?: System.currentTimeMillis()
            // Derived from transactionId rather than the document id, so two documents carrying
            // the same transactionId map to one row.
            val roomId = stableRoomTransactionId(transactionId)
            // Missing text fields fall back to defaults that later code reads as real values: no
            // metal name gives "NPR Cash", no status gives "Completed", no reference gives the
            // transaction id, and the phone comes from ownerPhoneFallback only when both phone
            // fields are blank. goldRate and silverRate both fall back to the shared "rate" field.
            TransactionItem(
                id = roomId,
                phoneNumber = stringField(doc, "phoneNumber", "customerPhone").ifBlank { ownerPhoneFallback.orEmpty() },
                dateTimeMillis = timestamp,
                metalName = stringField(doc, "metalName", "metalType", "metal").ifBlank { "NPR Cash" },
                transactionType = stringField(doc, "transactionType", "type").uppercase(),
                nprAmount = doubleField(doc, "nprAmount", "grossAmount", "amount"),
                grams = doubleField(doc, "grams", "amountGrams"),
                status = stringField(doc, "status").ifBlank { "Completed" },
                paymentMethod = stringField(doc, "paymentMethod").takeIf { it.isNotBlank() },
                screenshot = stringField(doc, "screenshot", "evidenceUrl").takeIf { it.isNotBlank() },
                referenceNumber = stringField(doc, "referenceNumber").ifBlank { transactionId },
                bankDetails = stringField(doc, "bankDetails").takeIf { it.isNotBlank() },
                reason = stringField(doc, "reason", "description", "note").takeIf { it.isNotBlank() },
                userId = stringField(doc, "userId"),
                merogoldId = stringField(doc, "merogoldId", "customerMeroGoldId"),
                customerName = stringField(doc, "customerName", "fullName"),
                dateString = stringField(doc, "dateString"),
                processingFeeNpr = doubleField(doc, "processingFeeNpr", "feeAmount"),
                netAmountNpr = doubleField(doc, "netAmountNpr", "netAmount"),
                walletBalanceBeforeNpr = doubleField(doc, "walletBalanceBeforeNpr", "walletBefore"),
                walletBalanceAfterNpr = doubleField(doc, "walletBalanceAfterNpr", "walletAfter"),
                goldGrams = doubleField(doc, "goldGrams"),
                goldRate = doubleField(doc, "goldRate", "rate"),
                goldValueNpr = doubleField(doc, "goldValueNpr"),
                silverGrams = doubleField(doc, "silverGrams"),
                silverRate = doubleField(doc, "silverRate", "rate"),
                silverValueNpr = doubleField(doc, "silverValueNpr"),
                senderPhone = stringField(doc, "senderPhone"),
                receiverPhone = stringField(doc, "receiverPhone"),
                recipientName = stringField(doc, "recipientName"),
                recipientMeroGoldId = stringField(doc, "recipientMeroGoldId"),
                transferMethod = stringField(doc, "transferMethod"),
                transferMeroGoldId = stringField(doc, "transferMeroGoldId"),
                transferMobileNumber = stringField(doc, "transferMobileNumber"),
                vaultName = stringField(doc, "vaultName"),
                vaultType = stringField(doc, "vaultType"),
                vaultLockPeriodMonths = doubleField(doc, "vaultLockPeriodMonths").toInt(),
                vaultRewardRatePercent = doubleField(doc, "vaultRewardRatePercent"),
                vaultMaturityDateString = stringField(doc, "vaultMaturityDateString"),
                vaultProjectedRewardGrams = doubleField(doc, "vaultProjectedRewardGrams"),
                vaultProjectedMaturityBalanceGrams = doubleField(doc, "vaultProjectedMaturityBalanceGrams"),
                giftType = stringField(doc, "giftType"),
                giftOccasion = stringField(doc, "giftOccasion"),
                giftMessage = stringField(doc, "giftMessage"),
                giftRecipientName = stringField(doc, "giftRecipientName"),
                transactionId = transactionId,
                sourceModule = stringField(doc, "sourceModule"),
                grossAmount = doubleField(doc, "grossAmount", "nprAmount"),
                feeAmount = doubleField(doc, "feeAmount"),
                feePercent = doubleField(doc, "feePercent"),
                platformRevenue = doubleField(doc, "platformRevenue"),
                netAmount = doubleField(doc, "netAmount"),
                revenueClassification = stringField(doc, "revenueClassification"),
                revenueRecognitionStatus = stringField(doc, "revenueRecognitionStatus"),
                calculationVersion = stringField(doc, "calculationVersion"),
                pricingVersion = stringField(doc, "pricingVersion"),
                rate = doubleField(doc, "rate"),
                walletBefore = doubleField(doc, "walletBefore"),
                walletAfter = doubleField(doc, "walletAfter"),
                approvedBy = stringField(doc, "approvedBy"),
                approvedAt = longField(doc, "approvedAt"),
                adminNote = stringField(doc, "adminNote"),
                createdAt = longField(doc, "createdAt", "dateTimeMillis", "timestamp").takeIf { it > 0L } ?: timestamp,
                updatedAt = longField(doc, "updatedAt"),
                relatedPlanId = stringField(doc, "relatedPlanId"),
                relatedVaultId = stringField(doc, "relatedVaultId"),
                relatedOrderId = stringField(doc, "relatedOrderId"),
                relatedRequestId = stringField(doc, "relatedRequestId")
            )
        } catch (_: Exception) {
            // Any failure while reading a field ends up here, so one malformed document yields
            // null rather than aborting the caller's whole snapshot mapping.
            null
        }
    }

    /**
     * Live per-owner vault list from the local database, keyed by phone number.
     */
    fun getVaultsForUser(phoneNumber: String): Flow<List<VaultItem>> = bullionDao.getVaultsForUser(phoneNumber)

    /**
     * Remembers this reference as the profile document for later listeners. It is not checked
     * against the signed-in uid here, so the reference passed in is what getUserProfile and
     * startSyncing attach to until it is cleared. The source is the full path, unlike the
     * placeholder label used when the document is looked up by uid.
     */
    fun setAuthorizedCustomerProfileDocument(reference: DocumentReference, normalizedPhone: String) {
        authorizedCustomerProfileDocumentTarget = AuthorizedUserDocumentTarget(reference, reference.path)
        Log.d(
            "CustomerAuthTrace",
            "stage=authorized_profile_document_retained | path=${reference.path} | normalizedPhone=$normalizedPhone"
        )
    }

    /**
     * Afterwards resolveAuthorizedUserDocumentTarget falls back to reading users/{uid} again.
     */
    fun clearAuthorizedCustomerProfileDocument() {
        authorizedCustomerProfileDocumentTarget = null
    }

    /**
     * Finds the profile document that listeners may attach to for the given uid. A retained target
     * from setAuthorizedCustomerProfileDocument is returned first; otherwise users/{uid} is read
     * and accepted only if it exists and one of its uid fields equals the uid. A blank uid, a
     * missing or mismatched document and a failed read all give null, which leaves callers without
     * a profile listener.
     */
    private suspend fun resolveAuthorizedUserDocumentTarget(authUid: String): AuthorizedUserDocumentTarget? {
        if (authUid.isBlank()) return null
        // The retained target is used as it is, with no Firestore read and no comparison against
        // authUid.
        authorizedCustomerProfileDocumentTarget?.let { return it }

        return try {
            // The lookup reads the document whose id equals the auth uid; a profile stored only
            // under a phone-number id is not found this way.
            val authorizedUserDocument = getFirestore().collection("users").document(authUid).get().await()

            // Any of the three uid fields may carry the signed-in user's uid
            val matchesAuthUid = authorizedUserDocument.getString("firebaseUid") == authUid ||
                authorizedUserDocument.getString("authUid") == authUid ||
                authorizedUserDocument.getString("uid") == authUid
            // exists() is checked together with the uid match; on a missing document getString
            // gives null, so the match is already false there.
            if (authorizedUserDocument.exists() && matchesAuthUid) {
                // The source is a fixed label with a literal {authUid} placeholder, used only in
                // log lines, so the real uid does not appear in them.
                AuthorizedUserDocumentTarget(authorizedUserDocument.reference, "users/{authUid}")
            } else {
                null
            }
        } catch (e: Exception) {
            // Failures are logged with the uid cut to its first and last four characters, and the
            // call returns null instead of throwing.
            Log.w(
                "CustomerAuthTrace",
                "stage=authorized_user_doc_lookup_failed | path=users/{authUid} | uidMasked=${authUid.take(4)}?${authUid.takeLast(4)} | message=${e.message}"
            )
            null
        }
    }

    suspend fun getVaultsForUserDirect(phoneNumber: String): List<VaultItem> = bullionDao.getVaultsForUserDirect(phoneNumber)

    suspend fun getAllVaultsDirect(): List<VaultItem> = bullionDao.getAllVaultsDirect()

    /**
     * Local lookup only; a vault that exists only in Firestore needs getRemoteVaultItemById.
     */
    suspend fun getVaultByIdDirect(id: String): VaultItem? = bullionDao.getVaultByIdDirect(id)

    /**
     * Copies a Smart Saver vault's plan summary into smart_saver_plans under the vault id. Only
     * vaults recognized as Saver or SIP that carry a contribution JSON are written; plan totals
     * come from that JSON and customer details from the local profile. Every failure, including
     * malformed JSON or a rejected write, is logged and swallowed, so callers such as
     * executeFinancialTransaction are not told.
     */
    private suspend fun syncSmartSaverPlan(vault: VaultItem) {
        try {
            val vType = vault.vaultType
            // The vaultType test is case-sensitive for "Saver" but not for "sip": "Monthly Saver"
            // and "GoldSIP" both pass, while "monthly saver" passes only if isSip is set.
            val isSip = vType.contains("Saver") || vType.lowercase(Locale.ROOT).contains("sip") || vault.isSip
            if (!isSip) return

            val historyJson = vault.contributionHistoryJson
            // Without a history JSON there are no totals to copy, so nothing is written.
            if (historyJson.isNullOrEmpty()) return

            // The JSONObject constructor throws on malformed text, which lands in the catch at the
            // end.
            val json = JSONObject(historyJson)

            val profile = bullionDao.getUserProfileDirect(vault.phoneNumber)
            // The profile's user id is preferred; without a profile, or with an empty id, the
            // vault's phone number stands in.
            val userId = profile?.userId?.takeIf { it.isNotEmpty() } ?: vault.phoneNumber

            // The signed-in user's uid wins, even when the vault belongs to another phone;
            // otherwise the profile's uid is used; with neither, all three uid fields are written
            // as "".
            val firebaseUid = FirebaseAuth.getInstance().currentUser?.uid
                ?: (if (profile != null) profile.firebaseUid else "")

            val startDate = json.optLong("startDate", 0L)
            val nextDebitDate = json.optLong("nextDebitDate", 0L)
            // approvedAt is stamped with the sync time whenever the vault is ACTIVE, so each sync
            // of an active vault moves it forward; any other status writes 0 and an empty readable
            // value.
            val approvedAt = if (vault.status == "ACTIVE") System.currentTimeMillis() else 0L
            val timestamp = System.currentTimeMillis()

            // The plan document id is the vault id, which is also written as planId, so a vault
            // and its plan share one id.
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

            // set without merge replaces the document, so fields not in this map, such as title or
            // totalInstallments, are removed; subcollections such as the ledger are not touched by
            // a set.
            doc.set(data).await()
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to sync to smart_saver_plans: " + e.message)
        }
    }

    suspend fun insertVaultItem(vault: VaultItem) {
        bullionDao.insertVaultItem(vault)
    }

    suspend fun updateVaultItem(vault: VaultItem) {
        // Goes through the same DAO insert call as insertVaultItem, so updating and inserting
        // share one path.
        bullionDao.insertVaultItem(vault)
    }

    /**
     * Clears vaults in the local database only; the Firestore copies stay.
     */
    suspend fun clearAllVaults() {
        bullionDao.clearAllVaults()
    }

    // Members used here and declared elsewhere in this class:
    //   fun getFirestore(): FirebaseFirestore
    //   private fun stringField(doc: DocumentSnapshot, vararg names: String): String
    //   private fun doubleField(doc: DocumentSnapshot, vararg names: String): Double
    //   private fun longField(doc: DocumentSnapshot, vararg names: String): Long
    //   private fun intField(doc: DocumentSnapshot, vararg names: String): Int
    //   private fun logCustomerListenerFailure(listenerName: String, error: Exception, emittedFallback: Boolean)
    //   private fun logCustomerListenerStart(listenerName: String, pathOrQuery: String, authUid: String?, phone: String?)

    // --- Smart Saver Plans Flow ---
    private fun mapDocToSmartSaverPlan(doc: DocumentSnapshot): SmartSaverPlan {
        // Maps a plan document, trying legacy names for several fields and filling defaults: metal
        // "GOLD", frequency "MONTHLY", status "ACTIVE". totalInstallments of zero or less,
        // including a missing field, becomes 12. successfulDebits falls back to
        // completedInstallments and firebaseUid to userId, so an older document without those
        // fields still fills them. Missing times become 0 through longField.
        return SmartSaverPlan(
            planId = doc.id,
            userId = doc.getString("userId") ?: "",
            metal = doc.getString("metal") ?: doc.getString("metalType") ?: "GOLD",
            frequency = doc.getString("frequency") ?: "MONTHLY",
            installmentAmount = doubleField(doc, "installmentAmount", "amount"),
            buyFeePercent = doubleField(doc, "buyFeePercent"),
            durationType = doc.getString("durationType") ?: "Until Cancelled",
            startDate = longField(doc, "startDate", "startDateMillis", "createdAt"),
            nextDebitDate = longField(doc, "nextDebitDate", "maturityDateMillis"),
            status = doc.getString("status") ?: "ACTIVE",
            totalInvested = doubleField(doc, "totalInvested"),
            totalFeesPaid = doubleField(doc, "totalFeesPaid"),
            totalMetalAccumulated = doubleField(doc, "totalMetalAccumulated"),
            successfulDebits = intField(doc, "successfulDebits", "completedInstallments"),
            failedDebits = intField(doc, "failedDebits"),
            totalInstallments = intField(doc, "totalInstallments").let { if (it <= 0) 12 else it },
            completedInstallments = intField(doc, "completedInstallments"),
            goalAmountGrams = doubleField(doc, "goalAmountGrams", "targetGrams"),
            title = doc.getString("title") ?: "MeroGold Smart Saver",
            startDateReadable = doc.getString("startDateReadable") ?: "",
            nextDebitDateReadable = doc.getString("nextDebitDateReadable") ?: "",
            approvedAt = longField(doc, "approvedAt", "approved_at", "approvedAtMillis"),
            approvedAtReadable = doc.getString("approvedAtReadable") ?: "",
            customerPhone = doc.getString("customerPhone") ?: doc.getString("phoneNumber") ?: "",
            customerName = doc.getString("customerName") ?: "",
            customerMeroGoldId = doc.getString("customerMeroGoldId") ?: doc.getString("userId") ?: "",
            customerEmail = doc.getString("customerEmail") ?: "",
            customerKycStatus = doc.getString("customerKycStatus") ?: "",
            firebaseUid = doc.getString("firebaseUid") ?: doc.getString("userId") ?: "",
            legacyUserId = doc.getString("legacyUserId") ?: "",
            updatedAt = longField(doc, "updatedAt", "updatedAtMillis"),
            updatedAtReadable = doc.getString("updatedAtReadable") ?: ""
        )
    }

    /**
     * Maps one ledger document; the entry id and the reference id fall back to the document id,
     * runNumber and referenceId also accept snake_case names, and a missing status reads as
     * "SUCCESS". Numeric fields absent from the document become 0.
     */
    fun mapSmartSaverLedgerDocument(doc: DocumentSnapshot): SmartSaverLedgerEntry {
        return SmartSaverLedgerEntry(
            id = stringField(doc, "id").ifBlank { doc.id },
            timestamp = longField(doc, "timestamp", "createdAt"),
            rate = doubleField(doc, "rate"),
            sellRate = doubleField(doc, "sellRate"),
            grossAmount = doubleField(doc, "grossAmount"),
            feePercent = doubleField(doc, "feePercent"),
            feeAmount = doubleField(doc, "feeAmount"),
            platformRevenue = doubleField(doc, "platformRevenue"),
            netAmount = doubleField(doc, "netAmount"),
            revenueClassification = stringField(doc, "revenueClassification"),
            revenueRecognitionStatus = stringField(doc, "revenueRecognitionStatus"),
            calculationVersion = stringField(doc, "calculationVersion"),
            pricingVersion = stringField(doc, "pricingVersion"),
            gramsPurchased = doubleField(doc, "gramsPurchased"),
            status = stringField(doc, "status").ifBlank { "SUCCESS" },
            idempotencyKey = stringField(doc, "idempotencyKey"),
            runNumber = intField(doc, "runNumber", "run_number"),
            referenceId = stringField(doc, "referenceId", "reference_id").ifBlank { doc.id }
        )
    }

    /**
     * Streams the signed-in user's plans as a cold flow: each collector attaches its own snapshot
     * listener, removed when collection stops. The query filters on the auth uid, not on userUid,
     * which appears only in the start log. Listener errors and signed-out callers both produce an
     * empty list rather than a failure, and a document that cannot be mapped is logged and
     * skipped.
     */
    fun getSmartSaverPlans(userUid: String): Flow<List<SmartSaverPlan>> = callbackFlow {
        val ref = getFirestore().collection("smart_saver_plans")
        val authUid = FirebaseAuth.getInstance().currentUser?.uid
        // Signed out: one empty list is sent, then the flow stays open doing nothing until the
        // collector cancels, so collectors do not see completion.
        if (authUid.isNullOrBlank()) {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }

        // Only the signed-in user's own plans are queried.
        val query = ref.whereEqualTo("firebaseUid", authUid)

        // userUid reaches only this log call; it has no effect on which plans are returned.
        logCustomerListenerStart(
            "smart_saver_plans",
            "smart_saver_plans where firebaseUid == auth.uid",
            authUid,
            userUid
        )
        val registration = query.addSnapshotListener { snapshot, error ->
            if (error != null) {
                logCustomerListenerFailure("smart_saver_plans", error, emittedFallback = true)
                // The error is turned into an empty list, so a permission failure looks the same
                // to the collector as having no plans.
                trySend(emptyList())
                return@addSnapshotListener
            }
            if (snapshot != null) {
                // Only snapshots that arrive are sent; a null snapshot without an error sends
                // nothing.
                trySend(snapshot.documents.mapNotNull { doc ->
                    try {
                        mapDocToSmartSaverPlan(doc)
                    } catch (e: Exception) {
                        Log.e("POST_LOGIN_CRASH", "SmartSaverPlan deserialization exception in getSmartSaverPlans: smart_saver_plans collection. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 186. Error: ${e.message}", e)
                        null
                    }
                })
            }
        }
        // Removing the registration when the collector cancels stops Firestore delivering further
        // snapshots into a closed channel.
        awaitClose { registration.remove() }
    }

    /**
     * Streams every plan in the collection, but only when the signed-in e-mail, lowercased, equals
     * one fixed admin address; anyone else, including a signed-out caller, gets one empty list and
     * an idle open flow. Errors and unmappable documents are handled as in getSmartSaverPlans.
     */
    fun getAllSmartSaverPlans(): Flow<List<SmartSaverPlan>> = callbackFlow {
        val firebaseAuth = FirebaseAuth.getInstance()
        val authEmail = firebaseAuth.currentUser?.email?.lowercase()
        if (authEmail != "admin@bullion.example") {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }

        val ref = getFirestore().collection("smart_saver_plans")
        logCustomerListenerStart(
            "all_smart_saver_plans",
            "smart_saver_plans",
            firebaseAuth.currentUser?.uid,
            null
        )
        // No filter: the listener covers the whole smart_saver_plans collection, so each change
        // re-sends the full mapped list.
        val registration = ref.addSnapshotListener { snapshot, error ->
            if (error != null) {
                logCustomerListenerFailure("all_smart_saver_plans", error, emittedFallback = true)
                trySend(emptyList())
                return@addSnapshotListener
            }
            if (snapshot != null) {
                val plans = snapshot.documents.mapNotNull { doc ->
                    try {
                        mapDocToSmartSaverPlan(doc)
                    } catch (e: Exception) {
                        Log.e("POST_LOGIN_CRASH", "SmartSaverPlan deserialization exception in getAllSmartSaverPlans: smart_saver_plans collection. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 207. Error: ${e.message}", e)
                        null
                    }
                }
                trySend(plans)
            }
        }
        awaitClose { registration.remove() }
    }

    /**
     * One-shot read of a plan by document id; a missing document and a failed read both return
     * null, so the caller cannot tell them apart.
     */
    suspend fun getSmartSaverPlanByIdDirect(id: String): SmartSaverPlan? {
        return try {
            val doc = getFirestore().collection("smart_saver_plans")
                .document(id)
                .get()
                .await()
            if (doc.exists()) {
                mapDocToSmartSaverPlan(doc)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * One-shot version of getSmartSaverPlans: filters by the signed-in uid, ignores userUid, and
     * returns an empty list when signed out, when the query fails or when no plan matches.
     * Documents that fail mapping are dropped without a log.
     */
    suspend fun getSmartSaverPlansOnceDirect(userUid: String): List<SmartSaverPlan> {
        return try {
            val auth = FirebaseAuth.getInstance().currentUser
            val firebaseUid = auth?.uid ?: return emptyList()
            val snapshot = getFirestore()
                .collection("smart_saver_plans")
                .whereEqualTo("firebaseUid", firebaseUid)
                .get()
                .await()
            snapshot.documents.mapNotNull { doc ->
                try {
                    mapDocToSmartSaverPlan(doc)
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Reads vaults/{id} once, maps it with Firestore's toObject and then syncFields; a missing
     * document, a null mapping result or a failed read all give null.
     */
    suspend fun getRemoteVaultItemById(id: String): VaultItem? {
        return try {
            val doc = getFirestore()
                .collection("vaults")
                .document(id)
                .get()
                .await()
            if (doc.exists()) {
                doc.toObject(VaultItem::class.java)?.syncFields()
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Streams the plan's ledger subcollection, mapping each entry and sorting newest first by
     * timestamp. Errors produce an empty list and unmappable entries are dropped. This is the
     * reverse of getSmartSaverLedgerDirect, which sorts oldest first.
     */
    fun getSmartSaverLedger(planId: String): Flow<List<SmartSaverLedgerEntry>> = callbackFlow {
        val collectionRef = getFirestore().collection("smart_saver_plans")
            .document(planId)
            .collection("ledger")

        val authUid = FirebaseAuth.getInstance().currentUser?.uid
        val pathOrQuery = "smart_saver_plans/{planId}/ledger"
        logCustomerListenerStart("smart_saver_ledger", pathOrQuery, authUid, null)

        val registration = collectionRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                logCustomerListenerFailure("smart_saver_ledger", e, true)
                trySend(emptyList())
                return@addSnapshotListener
            }
            if (snapshot != null) {
                // Newest entries first
                val list = snapshot.documents.mapNotNull { doc ->
                    try {
                        mapSmartSaverLedgerDocument(doc)
                    } catch (e: Exception) {
                        null
                    }
                }.sortedByDescending { it.timestamp }
                // The whole sorted list is re-sent on each snapshot, not just the changes.
                trySend(list)
            }
        }
        awaitClose { registration.remove() }
    }

    /**
     * One-shot read of the same ledger, sorted oldest first by timestamp; a failed read returns an
     * empty list.
     */
    suspend fun getSmartSaverLedgerDirect(planId: String): List<SmartSaverLedgerEntry> {
        return try {
            val snapshot = getFirestore().collection("smart_saver_plans")
                .document(planId)
                .collection("ledger")
                .get()
                .await()
            snapshot.documents.mapNotNull { doc ->
                try {
                    mapSmartSaverLedgerDocument(doc)
                } catch (e: Exception) {
                    null
                }
            }.sortedBy { it.timestamp }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Writes a plan straight to Firestore, with no local copy. A plan without a firebaseUid takes
     * the signed-in uid; a plan that already has one keeps it even if it differs from the
     * signed-in user. Failures are not caught here and reach the caller.
     */
    suspend fun createSmartSaverPlan(plan: SmartSaverPlan) {
        val auth = FirebaseAuth.getInstance()
        val firebaseUid = auth.currentUser?.uid ?: ""
        // For example a plan with firebaseUid "" and signed-in uid "u1" is written with "u1"; if
        // nobody is signed in, it is written with the blank value.
        val finalPlan = if (plan.firebaseUid.isBlank() && firebaseUid.isNotBlank()) {
            plan.copy(firebaseUid = firebaseUid)
        } else {
            plan
        }
        // set without merge replaces the plan document with exactly the fields from
        // toFirestoreMap.
        getFirestore().collection("smart_saver_plans")
            .document(finalPlan.planId)
            .set(finalPlan.toFirestoreMap())
            .await()
    }

    /**
     * Same steps as createSmartSaverPlan, so an update rewrites the whole plan document rather
     * than changing only some fields.
     */
    suspend fun updateSmartSaverPlan(plan: SmartSaverPlan) {
        val auth = FirebaseAuth.getInstance()
        val firebaseUid = auth.currentUser?.uid ?: ""
        val finalPlan = if (plan.firebaseUid.isBlank() && firebaseUid.isNotBlank()) {
            plan.copy(firebaseUid = firebaseUid)
        } else {
            plan
        }
        getFirestore().collection("smart_saver_plans")
            .document(finalPlan.planId)
            .set(finalPlan.toFirestoreMap())
            .await()
    }

    /**
     * Writes a ledger entry under the plan with the idempotency key as the document id, so writing
     * the same key twice overwrites one document instead of adding a second. Firestore failures
     * propagate to the caller.
     */
    suspend fun addSmartSaverLedgerEntry(planId: String, entry: SmartSaverLedgerEntry) {
        // Fall back to the entry id, then to a time-based id, when keys are missing
        val idempotencyKey = entry.idempotencyKey.ifEmpty { entry.id.ifEmpty { "TX-${System.nanoTime().toString().takeLast(8)}" } }
        // Example: with empty idempotencyKey, referenceId and id, and a nanoTime of 123456789012,
        // the key becomes "TX-56789012" and the reference "MGS-DB-789012", each from its own
        // nanoTime read. If the entry has an id, both fall back to that id instead.
        val referenceId = entry.referenceId.ifEmpty { entry.id.ifEmpty { "MGS-DB-${System.nanoTime().toString().takeLast(6)}" } }
        val finalEntry = entry.copy(idempotencyKey = idempotencyKey, referenceId = referenceId)

        // The key, not entry.id, names the document, so two entries sharing an id but carrying
        // different keys are stored separately.
        getFirestore().collection("smart_saver_plans")
            .document(planId)
            .collection("ledger")
            .document(idempotencyKey)
            .set(finalEntry.toFirestoreMap())
            .await()
    }

    /**
     * Writes the event under its id; an empty id becomes "EV-" plus the last eight digits of
     * nanoTime. The event object is mapped by Firestore directly rather than through a
     * toFirestoreMap helper, and failures propagate.
     */
    suspend fun createSmartSaverEvent(event: SmartSaverEvent) {
        val eventId = event.eventId.ifEmpty { "EV-${System.nanoTime().toString().takeLast(8)}" }
        val finalEvent = event.copy(eventId = eventId)
        getFirestore().collection("smart_saver_events")
            .document(eventId)
            .set(finalEvent)
            .await()
    }

    /**
     * Local notifications only, filtered by the DAO on userId.
     */
    fun getNotificationsForUser(userId: String): Flow<List<NotificationEntry>> {
        return bullionDao.getNotificationsForUser(userId)
    }

    fun getRewardHistoryForUser(phoneNumber: String): Flow<List<RewardHistoryEntry>> {
        return bullionDao.getRewardHistoryForUser(phoneNumber)
    }

    /**
     * Emits the cached local profile first, if any, then follows the signed-in user's profile
     * document in Firestore. Each decoded remote snapshot is sent, recorded in
     * remoteProfileLoadedPhone and handed to syncProfileToRemote in the background. Null is sent
     * only when there is no cached profile and either nobody is signed in or the document is
     * absent. phoneNumber picks only the cached row; the remote document is chosen from the auth
     * uid.
     */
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
            // Signed out: with a cache, the cached profile stays the last value; without one, null
            // is sent once. No listener is attached either way.
            if (cached == null) trySend(null)
        } else {
            val authUid = currentUser.uid
            val maskedUid = authUid.take(4) + "?" + authUid.takeLast(4)
            // When no authorized document is found, no listener is attached and the flow keeps
            // only the cached value, or nothing at all if there was none.
            val documentTarget = resolveAuthorizedUserDocumentTarget(authUid)
            if (documentTarget != null) {
                Log.d(
                    "CustomerAuthTrace",
                    "stage=authorized_user_doc_listener_attached | path=${documentTarget.source} | uidMasked=$maskedUid"
                )
                // Firestore calls this for every change to the document, on the main thread by
                // default, so the work inside stays light and the sync is launched elsewhere.
                reg = documentTarget.reference.addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        Log.e("POST_LOGIN_CRASH", "Firestore getUserProfile flow error. Collection: users. File: BullionRepository.kt. Error: ${e.message}", e)
                        // Errors are only logged; the collector keeps the last emitted value and
                        // receives no null.
                        return@addSnapshotListener
                    }
                    try {
                        if (snapshot != null && snapshot.exists()) {
                            // A decode failure is swallowed and treated like no profile, so
                            // nothing is sent for that snapshot.
                            val remote = try { FirestoreProfileMapper.fromDocument(snapshot) } catch (optEx: Exception) { null }
                            if (remote != null) {
                                // Set before the background sync and the send, so readers of
                                // remoteProfileLoadedPhone see the phone by the time the profile
                                // is emitted.
                                remoteProfileLoadedPhone.value = remote.phoneNumber
                                // The write-back runs on the repository scope, outside this flow,
                                // so it continues after the collector cancels.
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
        
        // reg stays null when no listener was attached, so the ?. call covers the signed-out and
        // unauthorized paths.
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
            // A full bucket URL is reduced to its object path; a path given without that prefix is
            // used as it is.
            val cleanedPath = path.removePrefix("gs://storage-bucket.example/")
            val reference = storageInstance.reference.child(cleanedPath)
            // Asks Storage for a download URL, which fails if the object does not exist; the catch
            // then returns the input path unchanged.
            val uri = reference.downloadUrl.await()
            uri.toString()
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Failed to resolve storage URL for $path: ${e.message}")
            path
        }
    }

    // Resolves the storage paths of every document and image in a user profile, in turn,
    // and returns a copy of the profile that holds the resolved URLs.
    suspend fun resolveAllProfileUrls(profile: UserProfile): UserProfile {
        // Each lookup awaits before the next starts, so the 18 fields are resolved one after
        // another and the total time is the sum of all lookups. Empty fields stay empty, http(s)
        // URLs are kept, and a failed lookup keeps the path it was given.
        val citFrontUrl = resolveStorageUrl(profile.citizenshipFrontUrl)
        val citBackUrl = resolveStorageUrl(profile.citizenshipBackUrl)
        val selfieUrl = resolveStorageUrl(profile.selfieUrl)
        val bizRegUrl = resolveStorageUrl(profile.businessRegCertificateUrl)
        val bizPanUrl = resolveStorageUrl(profile.businessPANCertificateUrl)
        val bizVatUrl = resolveStorageUrl(profile.businessVATCertificateUrl)
        val bizLicenseUrl = resolveStorageUrl(profile.businessLicenseUrl)
        val sigCitUrl = resolveStorageUrl(profile.signatoryCitizenshipUrl)
        val sigSelfieUrl = resolveStorageUrl(profile.signatorySelfieUrl)
        val corpRegUrl = resolveStorageUrl(profile.corporateRegUrl)
        val corpTaxUrl = resolveStorageUrl(profile.corporateTaxCertificateUrl)
        val boardResUrl = resolveStorageUrl(profile.boardResolutionUrl)
        val repIdUrl = resolveStorageUrl(profile.repIdUrl)
        val nIdFrontUrl = resolveStorageUrl(profile.nidFrontUrl)
        val nIdBackUrl = resolveStorageUrl(profile.nidBackUrl)
        val panVatUrl = resolveStorageUrl(profile.panVatUrl)
        val compDocUrl = resolveStorageUrl(profile.companyDocumentUrl)
        val addrProofUrl = resolveStorageUrl(profile.addressProofUrl)

        return profile.copy(
            citizenshipFrontUrl = citFrontUrl,
            citizenshipBackUrl = citBackUrl,
            selfieUrl = selfieUrl,
            businessRegCertificateUrl = bizRegUrl,
            businessPANCertificateUrl = bizPanUrl,
            businessVATCertificateUrl = bizVatUrl,
            businessLicenseUrl = bizLicenseUrl,
            signatoryCitizenshipUrl = sigCitUrl,
            signatorySelfieUrl = sigSelfieUrl,
            corporateRegUrl = corpRegUrl,
            corporateTaxCertificateUrl = corpTaxUrl,
            boardResolutionUrl = boardResUrl,
            repIdUrl = repIdUrl,
            nidFrontUrl = nIdFrontUrl,
            nidBackUrl = nIdBackUrl,
            panVatUrl = panVatUrl,
            companyDocumentUrl = compDocUrl,
            addressProofUrl = addrProofUrl
        )
    }


    /**
     * The code field holds one of the lowercase strings chosen in callableErrorMessage, or
     * "invalid-argument" for a status change that was rejected locally.
     * code is carried apart from message so callers can branch on it.
     */
    class FinancialCallableException(
        message: String,
        val code: String
    ) : Exception(message)

    /**
     * Converts any exception into a short code and a user-facing message. Only
     * FirebaseFunctionsException carries a code; every other exception, and any Functions code not
     * listed, becomes "internal". For example PERMISSION_DENIED gives ("permission-denied", "You
     * are not allowed to perform this transaction.").
     */
    private fun callableErrorMessage(error: Exception): Pair<String, String> {
        val functionsError = error as? FirebaseFunctionsException
        val code = when (functionsError?.code) {
            FirebaseFunctionsException.Code.UNAUTHENTICATED -> "unauthenticated" to "Please sign in again before continuing."
            FirebaseFunctionsException.Code.PERMISSION_DENIED -> "permission-denied" to "You are not allowed to perform this transaction."
            // For these two codes the server's own message is passed on when present; the other
            // codes use fixed text.
            FirebaseFunctionsException.Code.FAILED_PRECONDITION -> "failed-precondition" to (functionsError.message ?: "This transaction cannot be completed right now.")
            FirebaseFunctionsException.Code.INVALID_ARGUMENT -> "invalid-argument" to (functionsError.message ?: "Please check the transaction details and try again.")
            FirebaseFunctionsException.Code.NOT_FOUND -> "not-found" to "The required account or record could not be found."
            FirebaseFunctionsException.Code.ALREADY_EXISTS -> "already-exists" to "This transaction request was already processed."
            FirebaseFunctionsException.Code.RESOURCE_EXHAUSTED -> "resource-exhausted" to "Transaction service is busy. Please wait and try again."
            FirebaseFunctionsException.Code.UNAVAILABLE -> "unavailable" to "Transaction service is temporarily unavailable. Please try again."
            FirebaseFunctionsException.Code.INTERNAL -> "internal" to "Transaction service could not complete the request."
            else -> "internal" to "Transaction service could not complete the request."
        }
        /**
         * The first half of the pair is the code and the second the message; callFinancialFunction
         * destructures it in that order.
         */
        return code
    }

    /**
     * Reads the callable's response into a FinancialCallableResult. A response that is not a map
     * counts as success with an empty transaction id. Missing amounts become 0.0, a missing "ok"
     * counts as true and a missing "idempotent" as false.
     */
    private fun parseFinancialCallableResult(data: Any?): FinancialCallableResult {
        val map = data as? Map<*, *> ?: return FinancialCallableResult(ok = true, transactionId = "")
        // A response such as {"planId": "P1", "grams": 2} gives ok true, transactionId "P1" and
        // grams 2.0, with the other amounts at 0.0.
        return FinancialCallableResult(
            ok = map["ok"] as? Boolean ?: true,
            // The id is taken from the first non-empty of these fields
            transactionId = map.stringValue("transactionId")
                .ifEmpty { map.stringValue("requestId") }
                .ifEmpty { map.stringValue("planId") }
                .ifEmpty { map.stringValue("vaultId") },
            receiverTransactionId = map.stringValue("receiverTransactionId"),
            grossAmount = map.doubleValue("grossAmount"),
            feeAmount = map.doubleValue("feeAmount"),
            platformRevenue = map.doubleValue("platformRevenue"),
            netAmount = map.doubleValue("netAmount"),
            grams = map.doubleValue("grams"),
            idempotent = map["idempotent"] as? Boolean ?: false
        )
    }

    /**
     * Uses toString, so a numeric id such as 42 becomes "42"; a missing key gives "".
     */
    private fun Map<*, *>.stringValue(key: String): String = this[key]?.toString().orEmpty()

    /**
     * Only Number values count; a numeric string such as "5" gives 0.0, as does a missing key.
     */
    private fun Map<*, *>.doubleValue(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0

    /**
     * Calls the named HTTPS callable with the payload and maps its response. Every exception from
     * the call, network and server errors alike, is rethrown as FinancialCallableException with a
     * code from callableErrorMessage, so callers catch one type. Nothing is written locally here.
     */
    private suspend fun callFinancialFunction(
        functionName: String,
        payload: Map<String, Any?>
    ): FinancialCallableResult {
        return try {
            val data = getFunctions()
                .getHttpsCallable(functionName)
                .call(payload.filterValues { it != null })
                .await()
                .data
            parseFinancialCallableResult(data)
        } catch (error: Exception) {
            val (code, message) = callableErrorMessage(error)
            // The new exception carries only the code and message; the caught exception is not
            // passed on as its cause.
            throw FinancialCallableException(message, code)
        }
    }

    /**
     * Buys by NPR gross amount, while executeSellCallable below takes grams, so the two operations
     * are sized in different units.
     */
    suspend fun executeBuyCallable(metal: String, grossAmount: Double, idempotencyKey: String): FinancialCallableResult {
        return callFinancialFunction(
            "executeBuy",
            mapOf("metal" to metal, "grossAmount" to grossAmount, "idempotencyKey" to idempotencyKey)
        )
    }

    suspend fun executeSellCallable(metal: String, grams: Double, idempotencyKey: String): FinancialCallableResult {
        return callFinancialFunction(
            "executeSell",
            mapOf("metal" to metal, "grams" to grams, "idempotencyKey" to idempotencyKey)
        )
    }

    /**
     * message may be null and is then left out of the payload; the four other values are non-null
     * and always sent.
     */
    suspend fun transferFundsOrMetalCallable(
        asset: String,
        amount: Double,
        recipientUserId: String,
        message: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "transferFundsOrMetal",
            mapOf(
                "asset" to asset,
                "amount" to amount,
                "recipientUserId" to recipientUserId,
                "message" to message,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * Same payload shape as transferFundsOrMetalCallable; only the function name differs.
     */
    suspend fun createGiftCallable(
        asset: String,
        amount: Double,
        recipientUserId: String,
        message: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createGift",
            mapOf(
                "asset" to asset,
                "amount" to amount,
                "recipientUserId" to recipientUserId,
                "message" to message,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * deliveryAddress is optional and omitted when null; quantity is sent as an integer count.
     */
    suspend fun createBullionPurchaseCallable(
        productId: String,
        quantity: Int,
        deliveryAddress: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createBullionPurchase",
            mapOf(
                "productId" to productId,
                "quantity" to quantity,
                "deliveryAddress" to deliveryAddress,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * Unlike createBullionPurchaseCallable, the size is given in grams of a metal, sent together
     * with the product id.
     */
    suspend fun redeemPhysicalMetalCallable(
        productId: String,
        metal: String,
        grams: Double,
        deliveryAddress: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "redeemPhysicalMetal",
            mapOf(
                "productId" to productId,
                "metal" to metal,
                "grams" to grams,
                "deliveryAddress" to deliveryAddress,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * referenceNumber and evidencePath are omitted when null; createDepositRequest passes non-null
     * values for both, using "" when there is no screenshot.
     */
    suspend fun createDepositRequestCallable(
        amount: Double,
        paymentMethod: String,
        referenceNumber: String?,
        evidencePath: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createDepositRequest",
            mapOf(
                "amount" to amount,
                "paymentMethod" to paymentMethod,
                "referenceNumber" to referenceNumber,
                "evidencePath" to evidencePath,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * paymentMethod defaults to null and is then left out of the payload; createWithdrawalRequest
     * does not pass it.
     */
    suspend fun createWithdrawalRequestCallable(
        amount: Double,
        bankDetails: String,
        reason: String?,
        idempotencyKey: String,
        paymentMethod: String? = null
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createWithdrawalRequest",
            mapOf(
                "amount" to amount,
                "bankDetails" to bankDetails,
                "paymentMethod" to paymentMethod,
                "reason" to reason,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * All eight values are non-null and always sent; a planId in the response lands in
     * transactionId through the fallback chain in parseFinancialCallableResult.
     */
    suspend fun createSmartSaverPlanCallable(
        metal: String,
        frequency: String,
        installmentAmount: Double,
        durationType: String,
        totalInstallments: Int,
        goalAmountGrams: Double,
        title: String,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createSmartSaverPlan",
            mapOf(
                "metal" to metal,
                "frequency" to frequency,
                "installmentAmount" to installmentAmount,
                "durationType" to durationType,
                "totalInstallments" to totalInstallments,
                "goalAmountGrams" to goalAmountGrams,
                "title" to title,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * Maps a target status to one of three callables; the status is upper-cased with a fixed
     * locale, so "paused" and "PAUSED" both pause. Any other status, such as "COMPLETED", throws
     * "invalid-argument" before any network call.
     */
    suspend fun changeSmartSaverStatusCallable(planId: String, newStatus: String): FinancialCallableResult {
        return when (newStatus.uppercase(Locale.US)) {
            "PAUSED" -> callFinancialFunction("pauseSmartSaverPlan", mapOf("planId" to planId))
            "ACTIVE" -> callFinancialFunction("resumeSmartSaverPlan", mapOf("planId" to planId))
            "CANCELLED" -> callFinancialFunction("cancelSmartSaverPlan", mapOf("planId" to planId))
            else -> throw FinancialCallableException("Requested Smart Saver status change is not supported.", "invalid-argument")
        }
    }

    /**
     * Creates a vault from grams, duration and type; the contribution history travels as a JSON
     * string.
     */
    suspend fun createWealthVaultCallable(
        metal: String,
        amountGrams: Double,
        durationMonths: Int,
        vaultType: String,
        title: String,
        targetGrams: Double,
        membersCount: Int,
        contributionHistoryJson: String,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createWealthVault",
            mapOf(
                "metal" to metal,
                "amountGrams" to amountGrams,
                "durationMonths" to durationMonths,
                "vaultType" to vaultType,
                "title" to title,
                "targetGrams" to targetGrams,
                "membersCount" to membersCount,
                "contributionHistoryJson" to contributionHistoryJson,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * One generic entry point whose action string selects the operation; only action is required,
     * and every null optional is dropped before sending, so each action sends just the fields it
     * was given. A "vaultId" in the response fills transactionId.
     */
    suspend fun processVaultOperationCallable(
        action: String,
        vaultId: String? = null,
        reason: String? = null,
        idempotencyKey: String? = null,
        metal: String? = null,
        amountGrams: Double? = null,
        durationMonths: Int? = null,
        vaultType: String? = null,
        title: String? = null,
        targetGrams: Double? = null,
        membersCount: Int? = null,
        contributionHistoryJson: String? = null
    ): FinancialCallableResult {
        return callFinancialFunction(
            "processVaultOperation",
            mapOf(
                "action" to action,
                "vaultId" to vaultId,
                "reason" to reason,
                "idempotencyKey" to idempotencyKey,
                "metal" to metal,
                "amountGrams" to amountGrams,
                "durationMonths" to durationMonths,
                "vaultType" to vaultType,
                "title" to title,
                "targetGrams" to targetGrams,
                "membersCount" to membersCount,
                "contributionHistoryJson" to contributionHistoryJson
            )
        )
    }

    /**
     * Only the vault id and the reason are sent; this request carries no idempotency key.
     */
    suspend fun requestWealthVaultEarlyClosureCallable(vaultId: String, reason: String): FinancialCallableResult {
        return callFinancialFunction(
            "requestWealthVaultEarlyClosure",
            mapOf("vaultId" to vaultId, "reason" to reason)
        )
    }

    suspend fun releaseMaturedWealthVaultCallable(vaultId: String): FinancialCallableResult {
        return callFinancialFunction("releaseMaturedWealthVault", mapOf("vaultId" to vaultId))
    }

    /**
     * Writes a remote profile into the local database while guarding recent local edits. Storage
     * paths are resolved to URLs and KYC fields aligned first. A phone with no local row is
     * inserted as received. Within fifteen seconds of a local profile write the local balances
     * win; otherwise the remote profile wins, apart from the password and a narrow zero-balance
     * case.
     */
    suspend fun safeSyncUserProfile(remoteUser: UserProfile) {
        // Runs up to 18 Storage lookups before anything is written, so slow Storage delays the
        // local update.
        val finalRemoteUser = resolveAllProfileUrls(remoteUser).alignKycFields()
        val localUser = bullionDao.getUserProfileDirect(finalRemoteUser.phoneNumber)
        // Nothing to merge with: the remote profile is inserted without a password, since that
        // exists only locally.
        if (localUser == null) {
            // New user to this device
            bullionDao.insertUserProfile(finalRemoteUser)
            return
        }

        // Example: a local write at t = 100,000 ms and a snapshot at t = 110,000 give 10,000 <
        // 15,000, so the snapshot counts as pending; at t = 120,000 the gap is 20,000 and it does
        // not. A phone never stamped reads 0, so the gap is the whole clock value and it is never
        // pending.
        val lastOpTime = pendingLogsAndProfiles[finalRemoteUser.phoneNumber] ?: 0L
        val nowMs = System.currentTimeMillis()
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
            bullionDao.insertUserProfile(merged.alignKycFields())
        } else {
            // No recent local ledger operations: remote state is trusted, except that local
            // balances are kept when the remote account is incomplete and reports zero
            val incompleteAccount = finalRemoteUser.fullName.isEmpty() || finalRemoteUser.userId.isEmpty()
            // Example: remote nprBalance 0.0, local 500.0 and a remote fullName of "" keep 500.0;
            // the same zero from a remote account with both name and userId set replaces the local
            // 500.0 with 0.0. Each of the five balances is checked on its own.
            val finalProfile = finalRemoteUser.copy(
                password = localUser.password, // kept out of Firestore, so only the local copy has it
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

    /**
     * Removes all fourteen listener registrations and then clears the fields, so a second call
     * finds only nulls and does nothing. Data the listeners already wrote stays in the local
     * database.
     */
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
        referralsListenerRegistration?.remove()

        // Clearing the fields drops the references to the removed registrations.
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
        referralsListenerRegistration = null
    }

    /**
     * Returns at once; the work runs on the repository scope. It first removes existing listeners,
     * then requires a signed-in user who is either an admin or has a phone. It attaches the rates
     * listener, then an all-users listener for admins or the user's own profile document listener,
     * and finally runs lazySync. Each snapshot hands its data to a new background coroutine rather
     * than writing inside the callback.
     */
    fun startSyncing(phoneNumber: String?, role: String?) {
        scope.launch {
            // Stop any existing registrations before opening new ones so
            // Firestore listeners are not duplicated.
            stopSyncing()

            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser
            // The phoneNumber argument wins over the auth phone; with neither, the value is "".
            val resolvedPhone = phoneNumber ?: currentUser?.phoneNumber ?: "" // may be empty
            val currentUid = currentUser?.uid ?: ""
            // Upper-cased, so a role of "admin" counts the same as "ADMIN".
            val normalizedRole = role?.uppercase()
            // A fixed admin e-mail counts as admin even without an ADMIN role.
            val isHardcodedAdminEmail = currentUser?.email?.lowercase() == "admin@company.example"
            val isAuthorizedAdminAuth = normalizedRole == "ADMIN" || isHardcodedAdminEmail
            // Deferred cases: nobody signed in, or a non-admin without any phone. In both, no
            // listener is attached and lazySync is not reached, so only the stopSyncing above has
            // any effect.
            if (currentUser == null || (!isAuthorizedAdminAuth && resolvedPhone.isEmpty())) {
                Log.d("CustomerAuthTrace", "stage=listener_start_deferred | reason=auth_or_profile_not_authorized")
                return@launch
            }

            // 1. Synchronize Live Metal Rates
            try {
                // Listens to the whole rates collection; errors such as being offline or denied
                // are only logged, and the rates already in the local database stay.
                ratesListenerRegistration = firestore.collection("rates").addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Log.w("BRepository", "rates sync fallback / offline: ${error.message}")
                        return@addSnapshotListener
                    }

                    if (snapshot != null) {
                        // Documents that do not map to MetalPrice are dropped by mapNotNull; each
                        // mapped price goes through syncFields before filtering.
                        val rates = snapshot.documents.mapNotNull { doc ->
                            doc.toObject(MetalPrice::class.java)?.syncFields()
                        }
                        // Filter down to just GOLD_24K and SILVER_999
                        val filtered = rates.filter { it.id == "GOLD_24K" || it.id == "SILVER_999" }
                        // A snapshot with neither of the two kept ids writes nothing, so an empty
                        // or unrelated rates collection does not clear local prices through this
                        // path.
                        if (filtered.isNotEmpty()) {
                            // Launched on the scope because syncRates suspends and the listener
                            // callback is not a coroutine.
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
                // Admins get the whole users collection, so every profile change reaches the local
                // database; non-admins listen to one document at most.
                if (isAuthorizedAdminAuth) {
                    // Admins fetch all user records
                    usersListenerRegistration = firestore.collection("users").addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            Log.w("BRepository", "users admin sync fallback: ${error.message}")
                            return@addSnapshotListener
                        }

                        if (snapshot != null) {
                            // Undecodable user documents are skipped without a log, and the
                            // remaining profiles are passed on together.
                            val profiles = snapshot.documents.mapNotNull { doc ->
                                try {
                                    FirestoreProfileMapper.fromDocument(doc)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            // Each snapshot starts its own coroutine, so two quick snapshots may
                            // be applied concurrently and finish in either order.
                            scope.launch {
                                syncUserProfiles(profiles)
                            }
                        }
                    }
                } else if (resolvedPhone.isNotEmpty()) {
                    // Non-admin users listen to their own user document in real time.
                    val target = resolveAuthorizedUserDocumentTarget(currentUid)
                    // A non-admin whose authorized document cannot be resolved gets no user
                    // listener but still reaches lazySync below.
                    if (target != null) {
                        Log.d(
                            "CustomerAuthTrace",
                            "stage=authorized_user_sync_listener_attached | path=${target.source} | uidMasked=${currentUid.take(4)}?${currentUid.takeLast(4)}"
                        )
                        // A missing document or a decode failure writes nothing, so the local
                        // profile keeps its last synced state.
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
                // A failure to register is logged and the coroutine continues to lazySync, so the
                // remaining listeners still start.
                Log.w("BRepository", "Failed to register users sync", e)
            }
            // stopSyncing above also removed the lazy listeners (notifications, rate history, ...).
            lazySync(phoneNumber, role)
        }
    }

    /**
     * Runs synchronization in the background.
     */
    fun startLazySyncing(phoneNumber: String? = null, role: String? = null) {
        // Runs lazySync alone on the scope, without the stopSyncing call and the sign-in checks
        // that startSyncing performs first; lazySyncBody is the imported top-level
        // startLazySyncing, so this member does not call itself.
        scope.launch {
            lazySync(phoneNumber, role)
        }
    }

    /**
     * Looks a user up in Firestore by phone, userId or merogoldId, trying each form in a fixed
     * order and returning the first document found. Each failed lookup is logged or ignored and
     * the next form is tried, so null comes back only after all forms miss. Only the
     * computedMeroGoldId search reads the local database, and no Firestore hit is cached.
     */
    suspend fun findUserByPhoneOrMeroGoldId(input: String): UserProfile? {
        // This local function, not the class member of the same name, is what the returns below
        // call: it writes nothing and only fills an influencer's merogoldId.
        fun syncUser(profile: UserProfile): UserProfile {
            if (profile.role == "INFLUENCER") {
                return resolveInfluencerMeroGoldId(profile)
            }
            return profile
        }

        val trimmed = input.trim()
        // Blank input returns null without any query.
        if (trimmed.isEmpty()) return null
        // 1) Try phone-number match (10 digits from a Nepal phone)
        val digits = trimmed.filter { it.isDigit() }
        if (digits.isNotEmpty()) {
            // Keeps the last ten digits, so "+977-9800000000" reduces to "9779800000000" and then
            // to "9800000000"; inputs with fewer than ten digits are kept whole, and for them only
            // the phoneNumber field query below runs.
            val normalized = if (digits.length >= 10) digits.takeLast(10) else digits
            
            // 1) Try direct document read on users/{normalized-phone} for exact match on doc ID
            if (normalized.length == 10) {
                // A document id equal to the ten-digit number is read by key, without a query.
                try {
                    val doc = firestore.collection("users")
                        .document(normalized).get().await()
                    if (doc.exists()) return syncUser(FirestoreProfileMapper.fromDocument(doc))
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "users/{normalizedPhone} check failed: ${e.message}")
                }
            }
            
            // 2) Try exact phoneNumber query
            if (normalized.isNotEmpty()) {
                // Exact match on the stored field; a phone stored with the +977 prefix misses here
                // and is caught by the next step.
                try {
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", normalized).limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        return syncUser(FirestoreProfileMapper.fromDocument(hit))
                    }
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "phoneNumber query failed: ${e.message}")
                }
            }

            // 3) Try phoneNumber query with the +977 prefix
            if (normalized.length == 10) {
                try {
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", "+977$normalized").limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        return syncUser(FirestoreProfileMapper.fromDocument(hit))
                    }
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "phoneNumber +977 query failed: ${e.message}")
                }
            }
        }
        // 2) Try userId field match
        try {
            // The trimmed input, not its digits, is compared, so an id such as "MG-001" must match
            // exactly, including case.
            val hit = firestore.collection("users")
                .whereEqualTo("userId", trimmed).limit(1).get().await().documents.firstOrNull()
            if (hit != null && hit.exists()) {
                return syncUser(FirestoreProfileMapper.fromDocument(hit))
            }
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "userId query failed: ${e.message}")
        }
        // 3) Try merogoldId field match
        try {
            val hit = firestore.collection("users")
                .whereEqualTo("merogoldId", trimmed).limit(1).get().await().documents.firstOrNull()
            if (hit != null && hit.exists()) {
                return syncUser(FirestoreProfileMapper.fromDocument(hit))
            }
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "merogoldId query failed: ${e.message}")
        }
        // 4) Exact MeroGold ID search among all users
        try {
            // Loads every local user and compares the computed id without regard to case; a hit
            // here is returned without the influencer fill the other hits get.
            val localHit = getAllUsersDirect().find { u ->
                u.computedMeroGoldId.equals(trimmed, ignoreCase = true)
            }
            if (localHit != null) return localHit
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "local computedMeroGoldId search failed: ${e.message}")
        }
        
        // 5) MeroGold ID to phone exact match (only for 8 digit IDs)
        if (trimmed.length == 8 && trimmed.all { it.isDigit() }) {
            // For an eight-digit input such as "12345678", the numbers "9812345678" and
            // "9712345678" are built and tried in that order.
            for (suffix in listOf("98$trimmed", "97$trimmed")) {
                val fullPhone = suffix
                try {
                    // 5.1 Try direct doc query
                    val d = firestore.collection("users")
                        .document(fullPhone).get().await()
                    if (d.exists()) {
                        val p = FirestoreProfileMapper.fromDocument(d)
                        // A document found by phone is accepted only when its computed id equals
                        // the input, so another user who happens to have that phone is not
                        // returned.
                        if (p.computedMeroGoldId.equals(trimmed, ignoreCase = true)) {
                            return syncUser(p)
                        }
                    }
                } catch (_: Exception) {}
                try {
                    // 5.2 Try phoneNumber = "+977$fullPhone"
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", "+977$fullPhone").limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        val p = FirestoreProfileMapper.fromDocument(hit)
                        if (p.computedMeroGoldId.equals(trimmed, ignoreCase = true)) {
                            return syncUser(p)
                        }
                    }
                } catch (_: Exception) {}
            }
        }
        return null
    }

    // --- FIREBASE HELPERS ---
    private fun syncUser(profile: UserProfile): UserProfile {
        // The profile is returned at once and the upload happens later on the scope, only if
        // someone is signed in. The upload replaces users/{phone} without merge, so server fields
        // absent from toFirestoreMap are removed.
        scope.launch {
            try {
                // Mirror the profile to Firestore when a user is signed in.
                if (FirebaseAuth.getInstance().currentUser != null) {
                    getFirestore().collection("users").document(profile.phoneNumber).set(profile.toFirestoreMap()).await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upsert error syncUser", e)
            }
        }
        return profile
    }

    // --- USER PROFILE ---
    suspend fun getUserProfileDirect(phoneNumber: String): UserProfile? {
        // Local first, with no freshness check: a cached row is returned even if Firestore has
        // changed since.
        val local = bullionDao.getUserProfileDirect(phoneNumber)
        if (local != null) return local
        // Cloud fallback — fetch profile from Firestore and cache locally.
        return try {
            // The fallback reads the document keyed by phone number and caches it; a missing
            // document and any failure both return null, so an outage looks like an unknown user.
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
        // Trimmed before both the local and the remote lookup, so " U1 " and "U1" find the same
        // profile.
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
        // Only trimmed, not lower-cased, so an address differing in case from the stored one is
        // matched by neither lookup.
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
        // Assigns a clock-based id when the order has none; the caller's object is changed in
        // place, since id is a var.
        if (order.id == 0) {
            // The clock modulo 100,000,000 keeps its last eight digits: a reading of 5,123,456,789
            // ms gives 23,456,789. The value wraps about every 27.8 hours.
            order.id = (System.currentTimeMillis() % 100000000).toInt()
        }
        val finalOrder = order.syncFields()
        bullionDao.insertRedemptionOrder(finalOrder)
        // The local row is saved before the upload starts; a failed upload is logged and the row
        // stays, with no retry here.
        scope.launch {
            try {
                // The order object is mapped by Firestore directly and replaces
                // bullionOrders/{id}.
                getFirestore().collection("bullionOrders").document(finalOrder.id.toString()).set(finalOrder).await()
            } catch (e: Exception) { Log.e("BRepository", "Cloud upload error insertRedemptionOrder", e) }
        }
    }

    /**
     * Same pattern as insertRedemptionOrder, but the id is taken as given, so an order with id 0
     * is written under document "0".
     */
    suspend fun updateRedemptionOrder(order: RedemptionOrder) {
        val synced = order.syncFields()
        bullionDao.updateRedemptionOrder(synced)
        scope.launch {
            try {
                getFirestore().collection("bullionOrders")
                    .document(synced.id.toString())
                    .set(synced)
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateRedemptionOrder", e)
            }
        }
    }

    /**
     * Updates an existing rate from tola prices; a rate absent locally makes the method return
     * without writing anything, history included. Per-gram prices are derived by dividing by
     * 11.664 grams per tola, the weight the seeded tola items use. A rate-history entry is added
     * and the price is uploaded to rates/{id} in the background.
     */
    suspend fun updateMetalPrice(id: String, buyPriceTola: Double, sellPriceTola: Double, trend: Double) {
        var price = bullionDao.getMetalPriceById(id) ?: return
        // Example: a buy price of 200,000 per tola gives 200,000 / 11.664 ≈ 17,146.78 per gram.
        price = price.copy(
            buyPricePerTola = buyPriceTola,
            sellPricePerTola = sellPriceTola,
            buyPricePerGram = buyPriceTola / 11.664,
            sellPricePerGram = sellPriceTola / 11.664,
            trend = trend
        ).syncFields()
        // The local update comes before the history write and before the upload is launched, so
        // local readers see the new price first.
        bullionDao.updateMetalPrice(price)
        
        // Log to rate history
        val historyEntry = RateHistoryEntry(
            metalType = id,
            buyRate = buyPriceTola,
            sellRate = sellPriceTola,
            timestamp = System.currentTimeMillis()
        )
        // The history entry gets its id inside insertRateHistoryEntry, which also uploads it on
        // its own.
        insertRateHistoryEntry(historyEntry)
        
        val updatedPrice = price
        scope.launch {
            try {
                getFirestore().collection("rates").document(id).set(updatedPrice).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateMetalPrice", e)
            }
        }
    }

    suspend fun updateMetalPriceAdvanced(
        id: String,
        buyPriceTola: Double,
        sellPriceTola: Double,
        buyPriceGram: Double,
        sellPriceGram: Double,
        trend: Double,
        oldBuyRate: Double,
        oldSellRate: Double,
        updatedBy: String?,
        note: String?
    ) {
        // Unlike updateMetalPrice, per-gram prices come from the caller, and a rate absent locally
        // is created rather than skipped.
        val existingPrice = bullionDao.getMetalPriceById(id)
        val cleanedPrice = if (existingPrice != null) {
            existingPrice.copy(
                buyPricePerTola = buyPriceTola,
                sellPricePerTola = sellPriceTola,
                buyPricePerGram = buyPriceGram,
                sellPricePerGram = sellPriceGram,
                trend = trend
            ).syncFields()
        } else {
            // A new rate is named "Gold" only for the GOLD_24K id; any other id is named "Silver".
            MetalPrice(
                id = id,
                name = if (id == "GOLD_24K") "Gold" else "Silver",
                buyPricePerTola = buyPriceTola,
                sellPricePerTola = sellPriceTola,
                buyPricePerGram = buyPriceGram,
                sellPricePerGram = sellPriceGram,
                trend = trend
            ).syncFields()
        }
        // Written with the list insert rather than an update, so one call covers both the new and
        // the existing rate.
        bullionDao.insertMetalPrices(listOf(cleanedPrice))

        // The old rates come from the caller, not from existingPrice, so they record whatever the
        // caller saw before the change. A null updatedBy is stored as "Admin" and a null note as
        // "".
        val historyEntry = RateHistoryEntry(
            metalType = id,
            buyRate = buyPriceTola,
            sellRate = sellPriceTola,
            timestamp = System.currentTimeMillis(),
            oldBuyRate = oldBuyRate,
            oldSellRate = oldSellRate,
            updatedBy = updatedBy ?: "Admin",
            note = note ?: ""
        )
        insertRateHistoryEntry(historyEntry)

        val finalPrice = cleanedPrice
        scope.launch {
            try {
                getFirestore().collection("rates").document(id).set(finalPrice).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateMetalPriceAdvanced", e)
            }
        }
    }

    /**
     * Saves a new or replaced profile: KYC fields are aligned, referral counts recomputed from all
     * local referrals, the phone is stamped as pending, then the row is stored and merged into
     * Firestore in the background.
     */
    suspend fun insertUserProfile(userProfile: UserProfile) {
        // If the referrals cannot be read, the stats are computed from an empty list rather than
        // failing the save.
        val referrals = try {
            bullionDao.getAllReferralsDirect()
        } catch (e: Exception) {
            emptyList()
        }
        val userWithSyncedStats = userProfile
            .alignKycFields()
            .syncReferralFields(referrals)
        // Stamped before the local write, so a profile snapshot applied by safeSyncUserProfile
        // within the next 15 seconds keeps these balances rather than the remote ones.
        pendingLogsAndProfiles[userWithSyncedStats.phoneNumber] = System.currentTimeMillis()
        bullionDao.insertUserProfile(userWithSyncedStats)
        scope.launch {
            try {
                // Merge keeps Firestore fields that toFirestoreMap does not include and overwrites
                // every field it does include.
                getFirestore().collection("users")
                    .document(userWithSyncedStats.phoneNumber)
                    .set(userWithSyncedStats.toFirestoreMap(), SetOptions.merge())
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
        // Writes the KYC request document, keyed by phone, for the signed-in uid. Nothing is
        // thrown: a signed-out caller or a failed write is only logged, so callers cannot tell
        // whether the document exists.
        try {
            val authUid = FirebaseAuth.getInstance().currentUser?.uid.orEmpty()
            if (authUid.isBlank()) {
                Log.w("BRepository", "KYC cloud save skipped: authenticated UID unavailable.")
                return
            }
            // The phone serves as userId, kycId, merogoldId and document id, and the citizenship
            // images are also written as the NID images, so both field sets point at the same
            // files. Status starts as PENDING.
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
            // set without merge replaces any earlier KYC document for this phone, so a
            // resubmission drops fields a previous document had.
            getFirestore().collection("kyc")
                .document(phone)
                .set(kycData)
                .await()
            Log.d("BRepository", "Firestore KYC document successfully created for userId: $phone")
        } catch (e: Exception) {
            Log.e("BRepository", "saveKycToFirestore failed", e)
        }
    }

    /**
     * Saves an edited profile locally and merges it into Firestore in the background, with two
     * protections: a blank password is taken from the stored row, and a stored admin keeps the
     * ADMIN role and cannot be set to DELETED or CLOSED. The phone is stamped as pending first.
     */
    suspend fun updateUserProfile(userProfile: UserProfile) {
        val referrals = try {
            bullionDao.getAllReferralsDirect()
        } catch (e: Exception) {
            emptyList()
        }
        val profile = userProfile.alignKycFields().syncReferralFields(referrals)
        pendingLogsAndProfiles[profile.phoneNumber] = System.currentTimeMillis()

        // The stored row is read after the pending stamp and before the write; without a stored
        // row no protection applies and the profile is saved as given.
        val existing = bullionDao.getUserProfileDirect(profile.phoneNumber)
        var secureProfile = profile.copy()
        if (existing != null) {
            // The password stays out of Firestore, so a profile read back from the cloud keeps the stored one.
            if (secureProfile.password.isEmpty()) secureProfile = secureProfile.copy(password = existing.password)
            // The upper-cased comparison already covers the exact one, so any letter case of
            // "admin" counts as admin.
            val existingIsAdmin = existing.role == "ADMIN" || existing.role.uppercase() == "ADMIN"
            val incomingIsAdmin = secureProfile.role == "ADMIN" || secureProfile.role.uppercase() == "ADMIN"
            // An admin keeps the admin role and cannot be deleted or closed through a profile update
            if (existingIsAdmin) {
                if (!incomingIsAdmin) {
                    // Example: a stored ADMIN updated with role "USER" and status "DELETED" is
                    // saved with role ADMIN and the stored status.
                    secureProfile = secureProfile.copy(role = "ADMIN")
                }
                if (secureProfile.accountStatus == "DELETED" || secureProfile.accountStatus == "CLOSED") {
                    secureProfile = secureProfile.copy(accountStatus = existing.accountStatus)
                }
            }
        }
        // Alignment and referral sync run again, since the password, role or status may have
        // changed after the first pass.
        secureProfile = secureProfile.alignKycFields().syncReferralFields(referrals)
        bullionDao.updateUserProfile(secureProfile)

        scope.launch {
            try {
                // The Firestore copy is merged from the protected profile, so the admin protection
                // also holds for what this device sends.
                getFirestore().collection("users")
                    .document(secureProfile.phoneNumber)
                    .set(secureProfile.toFirestoreMap(), SetOptions.merge())
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateUserProfile", e)
            }
        }
    }

    // Writes only the fields in which [updated] differs from [profile]: Firestore merges just those, so what the
    // server changed meanwhile (balances, KYC) stays, and the profile listener brings it into Room.
    suspend fun updateUserProfileFields(profile: UserProfile, updated: UserProfile) {
        // The whole updated profile goes to the local database, but only the changed fields go to
        // Firestore.
        bullionDao.updateUserProfile(updated)
        val before = profile.toFirestoreMap()
        // Example: if only email changed, changes holds just the "email" entry with its new value.
        // Values are compared with equals, so fields that compare equal are not sent.
        val changes = updated.toFirestoreMap().filter { (key, value) -> before[key] != value }
        // Nothing changed: no network call is made.
        if (changes.isEmpty()) return
        // Awaited, so what the caller does next (such as paying a referral reward) reads the server's profile with it.
        try {
            // A failed write is logged and not thrown, so the caller carries on while the server
            // copy lacks these changes.
            getFirestore().collection("users").document(updated.phoneNumber).set(changes, SetOptions.merge()).await()
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error updateUserProfileFields", e)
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
            // Firestore is read first so the edit starts from the server profile; the local row is
            // used when the document is absent or the read fails, and with neither the method
            // returns without saving.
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

    // Reads the stored profile from Firestore, falling back to the local DAO copy, and saves it with the new picture URL.
    suspend fun updateCustomerProfilePicture(phoneNumber: String, profilePictureUrl: String) {
        // Same read order as updateCustomerPersonalProfile; when neither source has a profile
        // nothing is saved and the caller is not told.
        val freshProfile = try {
            val firestore = getFirestore()
            val doc = firestore.collection("users").document(phoneNumber).get().await()
            if (doc.exists()) {
                FirestoreProfileMapper.fromDocument(doc)
            } else {
                bullionDao.getUserProfileDirect(phoneNumber)
            }
        } catch (e: Exception) {
            bullionDao.getUserProfileDirect(phoneNumber)
        }

        if (freshProfile != null) {
            val updated = freshProfile.copy(profilePictureUrl = profilePictureUrl)
            updateUserProfile(updated)
        }
    }

    // Reads the stored profile the same way, fills in the KYC details and marks the KYC as pending.
    suspend fun submitCustomerKYC(
        phoneNumber: String,
        fullName: String,
        email: String,
        bankName: String,
        bankAccount: String,
        dob: String,
        permanentAddress: String,
        currentAddress: String,
        panNumber: String,
        occupation: String,
        sourceOfFunds: String,
        frontUrl: String,
        backUrl: String,
        selfieUrl: String
    ) {
        // Same read order; only the fields below are replaced, and the rest of the fetched profile
        // is kept.
        val freshProfile = try {
            val firestore = getFirestore()
            val doc = firestore.collection("users").document(phoneNumber).get().await()
            if (doc.exists()) {
                FirestoreProfileMapper.fromDocument(doc)
            } else {
                bullionDao.getUserProfileDirect(phoneNumber)
            }
        } catch (e: Exception) {
            bullionDao.getUserProfileDirect(phoneNumber)
        }

        if (freshProfile != null) {
            // Status becomes PENDING whatever it was before, and kycSubmittedAt takes the current
            // epoch milliseconds.
            val updated = freshProfile.copy(
                fullName = fullName,
                email = email,
                bankName = bankName,
                bankAccount = bankAccount,
                kycStatus = "PENDING",
                dob = dob,
                permanentAddress = permanentAddress,
                currentAddress = currentAddress,
                panNumber = panNumber,
                occupation = occupation,
                sourceOfFunds = sourceOfFunds,
                citizenshipFrontUrl = frontUrl,
                citizenshipBackUrl = backUrl,
                selfieUrl = selfieUrl,
                kycSubmittedAt = System.currentTimeMillis()
            )
            // updateUserProfile carries a blank password over from the stored row and applies the
            // admin protection, so a KYC submission cannot change role or closure status.
            updateUserProfile(updated)
        }
    }

    /**
     * Builds a notification without saving it; sendNotification saves and uploads one. Category,
     * source module and priority are inferred from the type when not given, the phone fields
     * default to userId unless it is ADMIN, PUBLIC or ALL, and the customer name is looked up
     * locally with userId as the phone.
     */
    suspend fun createNotificationObject(userId: String, title: String, message: String, type: String, category: String? = null, priority: String? = null, sourceModule: String? = null, relatedTransactionId: String? = null, relatedPlanId: String? = null, relatedVaultId: String? = null, relatedOrderId: String? = null, recipientPhone: String? = null, recipientUserId: String? = null, createdBy: String? = null, broadcastId: String? = null, deliveryStatus: String? = null): NotificationEntry {
        // Example: a clock remainder of 23456789 and a random 42 give "23456789_42"; notifications
        // made in the same millisecond differ only by one of 90 random suffixes.
        val refId = ((System.currentTimeMillis() % 100000000L).toString() + "_" + ((10..99).random()))
        val now = System.currentTimeMillis()
        
        // Formatted in UTC with a fixed locale, so the readable time is the same on every device
        // whatever its zone or language.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val formattedTimestamp = sdf.format(Date(now))
        
        // Automatic category resolution based on type keyword rules
        val resolvedCategory = category ?: when {
            // Checks run in order and the first match wins: "VAULT_SIP_DUE" contains SIP and
            // becomes SMART_SAVER, not WEALTH_VAULT; "KYC_APPROVED" gives KYC; "LOGIN_ALERT" gives
            // SECURITY. The contains checks ignore case; the startsWith checks and the equality
            // checks do not.
            type == "SMART_SAVER" || type.contains("SIP", true) || type.contains("SAVER", true) || type.startsWith("AUTO_DEBIT") -> "SMART_SAVER"
            type == "WEALTH_VAULT" || type.contains("VAULT", true) || type.startsWith("VAULT") -> "WEALTH_VAULT"
            type.startsWith("KYC") -> "KYC"
            // Wallet-style types get TRANSACTION as category but WALLET as source module; referral
            // types likewise get TRANSACTION here and REFERRAL below.
            type.startsWith("DEPOSIT") || type.startsWith("WITHDRAW") || type.contains("WALLET", true) -> "TRANSACTION"
            type.contains("BULLION", true) || type.contains("PHYSICAL", true) || type.contains("DELIVERY", true) -> "ORDER"
            type.startsWith("REFERRAL") || type.contains("REFERRAL", true) -> "TRANSACTION"
            type.startsWith("SECURITY") || type.contains("SECURITY", true) || type.contains("LOGIN", true) || type.contains("DEVICE", true) || type.contains("PIN", true) -> "SECURITY"
            // This branch and the else both give SYSTEM, so any type not matched above is SYSTEM.
            userId == "ADMIN" || type.contains("ADMIN", true) -> "SYSTEM"
            else -> "SYSTEM"
        }
        
        // The same rules as the category, with different names: WALLET, BULLION and REFERRAL where
        // the category says TRANSACTION, ORDER and TRANSACTION.
        val resolvedSourceModule = sourceModule ?: when {
            type == "SMART_SAVER" || type.contains("SIP", true) || type.contains("SAVER", true) || type.startsWith("AUTO_DEBIT") -> "SMART_SAVER"
            type == "WEALTH_VAULT" || type.contains("VAULT", true) || type.startsWith("VAULT") -> "WEALTH_VAULT"
            type.startsWith("KYC") -> "KYC"
            type.startsWith("DEPOSIT") || type.startsWith("WITHDRAW") || type.contains("WALLET", true) -> "WALLET"
            type.contains("BULLION", true) || type.contains("PHYSICAL", true) || type.contains("DELIVERY", true) -> "BULLION"
            type.startsWith("REFERRAL") || type.contains("REFERRAL", true) -> "REFERRAL"
            type.startsWith("SECURITY") || type.contains("SECURITY", true) || type.contains("LOGIN", true) || type.contains("DEVICE", true) || type.contains("PIN", true) -> "SECURITY"
            userId == "ADMIN" || type.contains("ADMIN", true) -> "SYSTEM"
            else -> "SYSTEM"
        }

        // Example: "PAYMENT_FAILED" and "LOGIN_ALERT" give HIGH, "DEPOSIT_SUCCESS" gives NORMAL;
        // an explicit priority wins over the inferred one.
        val resolvedPriority = priority ?: if (type.uppercase().contains("CRITICAL") || type.uppercase().contains("SECURITY") || type.uppercase().contains("FAILED") || type.uppercase().contains("ALERT")) "HIGH" else "NORMAL"
        
        var userName = ""
        try {
            // A failed lookup leaves the name empty instead of failing the notification.
            val profile = bullionDao.getUserProfileDirect(userId)
            if (profile != null) {
                userName = profile.fullName
            }
        } catch (e: Exception) {}
        
        // id and notificationId take the same generated value, and createdAt equals timestamp.
        // recipientPhone keeps a passed value even when it is empty; only null falls back to
        // userId. deliveryStatus defaults to PENDING here.
        return NotificationEntry(
            id = refId,
            userId = userId,
            title = title,
            message = message,
            type = type,
            isAlreadyRead = false,
            timestamp = now,
            notificationId = refId,
            phoneNumber = if (userId != "ADMIN" && userId != "PUBLIC" && userId != "ALL") userId else "",
            customerName = userName,
            category = resolvedCategory,
            priority = resolvedPriority,
            createdAt = now,
            timestampReadable = formattedTimestamp,
            sourceModule = resolvedSourceModule,
            relatedTransactionId = relatedTransactionId ?: "",
            relatedPlanId = relatedPlanId ?: "",
            relatedVaultId = relatedVaultId ?: "",
            relatedOrderId = relatedOrderId ?: "",
            recipientPhone = recipientPhone ?: (if (userId != "ADMIN" && userId != "PUBLIC" && userId != "ALL") userId else ""),
            recipientUserId = recipientUserId ?: "",
            createdBy = createdBy ?: "SYSTEM",
            broadcastId = broadcastId ?: "",
            deliveryStatus = deliveryStatus ?: "PENDING"
        )
    }

    /**
     * Builds an audit entry without saving it. The id is the clock modulo 100,000,000 and also
     * serves as auditId; the date and time strings use the device's default locale and time zone,
     * unlike the UTC time on notifications.
     */
    fun createAuditLogObject(adminName: String, action: String, oldValue: String, newValue: String): AuditLogEntry {
        val refHash = (System.currentTimeMillis() % 100000000L).toInt()
        return AuditLogEntry(
            id = refHash,
            adminName = adminName,
            action = action,
            dateString = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date()),
            timeString = java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).format(java.util.Date()),
            oldValue = oldValue,
            newValue = newValue,
            auditId = refHash.toString(),
            timestamp = System.currentTimeMillis()
        ).syncFields()
    }

    /**
     * Writes the user's profile and the optional vault, transaction, notification and audit
     * records to the local database, then commits them together in one Firestore batch.
     * A failed Firestore commit is logged and not rethrown.
     */
    suspend fun executeFinancialTransaction(
        phoneNumber: String,
        updatedProfile: UserProfile,
        transaction: TransactionItem?,
        notification: NotificationEntry? = null,
        auditLog: AuditLogEntry? = null,
        vaultItem: VaultItem? = null
    ) {
        // 1. Save to the local database
        bullionDao.updateUserProfile(updatedProfile)
        // The vault row is written before the transaction, notification and audit rows, each by a
        // separate DAO call, so a failure part-way leaves the earlier rows saved.
        vaultItem?.let { bullionDao.insertVaultItem(it) }
        // The transaction is normalized once here so the local row and the Firestore document
        // carry the same values.
        val resolvedTxn = transaction?.let { t ->
            val realTimeLong = System.currentTimeMillis() % 100_000_000L
            // A transaction without an id takes the clock remainder, as in insertTransaction, and
            // transactionId is then set to the numeric id as text, replacing any value it had.
            val resolvedId = if (t.id == 0) realTimeLong.toInt() else t.id
            val resolvedTransactionId = resolvedId.toString()
            // The first positive of createdAt and dateTimeMillis, else now; updatedAt is set to
            // now in every case.
            val resolvedCreatedAt = if (t.createdAt > 0L) t.createdAt else if (t.dateTimeMillis > 0L) t.dateTimeMillis else System.currentTimeMillis()
            val resolvedUpdatedAt = System.currentTimeMillis()
            // Each standard field falls back to its legacy counterpart only when it is exactly
            // 0.0: walletBefore 0.0 with walletBalanceBeforeNpr 900.0 becomes 900.0.
            val resolvedWalletBefore = if (t.walletBefore == 0.0) t.walletBalanceBeforeNpr else t.walletBefore
            val resolvedWalletAfter = if (t.walletAfter == 0.0) t.walletBalanceAfterNpr else t.walletAfter
            val resolvedFeeAmount = if (t.feeAmount == 0.0) t.processingFeeNpr else t.feeAmount
            val resolvedNetAmount = if (t.netAmount == 0.0) t.netAmountNpr else t.netAmount
            // A zero rate is taken from the metal's own rate: metal "Gold 24K" with rate 0.0 and
            // goldRate 17,000.0 gives 17,000.0; a name mentioning neither metal gives 1.0.
            val resolvedRate = if (t.rate == 0.0) { if (t.metalName.lowercase().contains("gold")) t.goldRate else if (t.metalName.lowercase().contains("silver")) t.silverRate else 1.0 } else t.rate
            // A non-empty sourceModule wins; otherwise the upper-cased type maps to a module, e.g.
            // "AUTO_DEBIT_BUY" gives BUY, "GIFT_RECEIVED" gives TRANSFER, "VAULT_LOCK" gives
            // WEALTH_VAULT, and an unknown type is its own module. The prefix checks use the type
            // as given, without upper-casing.
            val resolvedSourceModule = t.sourceModule.takeIf { it.isNotEmpty() } ?: when (t.transactionType.uppercase()) { "DEPOSIT" -> "DEPOSIT"; "WITHDRAWAL", "WITHDRAW" -> "WITHDRAWAL"; "BUY", "AUTO_DEBIT_BUY" -> "BUY"; "SELL" -> "SELL"; "REFERRAL_REWARD" -> "REFERRAL"; "GIFT_SENT", "GIFT_RECEIVED", "TRANSFER_SENT", "TRANSFER_RECEIVED" -> "TRANSFER"; else -> if (t.transactionType.startsWith("VAULT_")) "WEALTH_VAULT" else if (t.transactionType.startsWith("SMART_SAVER")) "SMART_SAVER" else t.transactionType }
            // An empty admin note is filled from the reason; a null reason gives "".
            val resolvedAdminNote = t.adminNote.takeIf { it.isNotEmpty() } ?: t.reason ?: ""
            t.copy(id = resolvedId, transactionId = resolvedTransactionId, createdAt = resolvedCreatedAt, updatedAt = resolvedUpdatedAt, walletBefore = resolvedWalletBefore, walletAfter = resolvedWalletAfter, feeAmount = resolvedFeeAmount, netAmount = resolvedNetAmount, rate = resolvedRate, sourceModule = resolvedSourceModule, adminNote = resolvedAdminNote)
        }
        resolvedTxn?.let { bullionDao.insertTransaction(it) }
        notification?.let { bullionDao.insertNotification(it) }
        auditLog?.let { bullionDao.insertAuditLog(it) }

        // 2. Commit everything to Firestore in one batch
        try {
            // All Firestore writes below go into one batch, so they are committed together or not
            // at all; the local writes above are already done either way.
            val batch = firestore.batch()
            
            // Stage 1: User profile document (merged)
            val userRef = firestore.collection("users").document(phoneNumber)
            // Merge keeps server fields absent from the map, while the other documents below are
            // replaced outright. This method does not stamp pendingLogsAndProfiles, so
            // safeSyncUserProfile treats a snapshot that follows as not pending.
            batch.set(userRef, updatedProfile.toFirestoreMap(), SetOptions.merge())
            
            // Stage 2: Transaction document
            resolvedTxn?.let { txn ->
                val txnRef = firestore.collection("transactions").document(txn.id.toString())
                // Documents are keyed by the numeric id as text, matching the transactionId set
                // above.
                batch.set(txnRef, txn.toFirestoreMap())

                // Deposits are also written to the depositRequests collection
                if (txn.transactionType == "DEPOSIT") {
                    // A deposit is stored twice, in transactions and depositRequests, under one
                    // id; the type check is case-sensitive, so "deposit" does not qualify.
                    val depositRef = firestore.collection("depositRequests").document(txn.id.toString())
                    batch.set(depositRef, txn.toFirestoreMap())
                }
            }
            
            // Stage 3: Notification document
            notification?.let { notif ->
                val notifRef = firestore.collection("notifications").document(notif.id)
                batch.set(notifRef, notif.toFirestoreMap())
            }

            // Stage 4: Audit log document
            auditLog?.let { log ->
                val auditRef = firestore.collection("auditLogs").document(log.id.toString())
                batch.set(auditRef, log.toFirestoreMap())
            }

            // Stage 5: Vault document
            vaultItem?.let { vault ->
                val vaultRef = firestore.collection("vaults").document(vault.id)
                batch.set(vaultRef, vault.toFirestoreMap())
            }
            
            // Execute the batch
            batch.commit().await()
            
            Log.d("BRepository", "executeFinancialTransaction Batch committed successfully for user: $phoneNumber")
            
            // Sync the smart saver plan of the vault
            vaultItem?.let { syncSmartSaverPlan(it) }
        } catch (e: Exception) {
            // A failed commit is only logged: the caller is not told, the local rows stay, and the
            // Smart Saver plan is not synced.
            Log.e("BRepository", "executeFinancialTransaction Firestore Batch commit failed", e)
        }
    }

    // Referral disbursal flow: saves the referrer and referee profiles, their transactions and
    // notifications, the referral connection and an audit entry locally, then commits them as
    // one Firestore batch.

    suspend fun executeReferralDisbursal(
        referrerPhone: String,
        updatedReferrer: UserProfile?,
        txReferrer: TransactionItem?,
        notificationReferrer: NotificationEntry?,
        refereePhone: String,
        updatedReferee: UserProfile,
        txReferee: TransactionItem,
        notificationReferee: NotificationEntry,
        finalizedReferral: ReferralConnection,
        auditLog: AuditLogEntry?
    ) {
        // 1. Update local caches (Room)
        updatedReferrer?.let { bullionDao.updateUserProfile(it) }
        // The referee profile is required and always written; the referrer parts are skipped when
        // null, so a disbursal can credit the referee alone.
        bullionDao.updateUserProfile(updatedReferee)

        // Transactions without an id get one derived from the clock; both are stamped as REFERRAL
        val finalTxReferrer = txReferrer?.let { tx ->
            val txId = if (tx.id == 0) (System.currentTimeMillis() % 100_000_000L).toInt() else tx.id
            // The type becomes REFERRAL whatever the caller passed, and createdAt and updatedAt
            // are both reset to now, replacing any times the caller set.
            tx.copy(
                id = txId,
                transactionId = txId.toString(),
                transactionType = "REFERRAL",
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        }

        // The referee id uses nanoTime while the referrer id uses the wall clock, so two ids
        // created in the same call come from different clocks and are unlikely to coincide.
        val refereeTxId = if (txReferee.id == 0) (System.nanoTime() % 100_000_000L).toInt() else txReferee.id
        val finalTxReferee = txReferee.copy(
            id = refereeTxId,
            transactionId = refereeTxId.toString(),
            transactionType = "REFERRAL",
            createdAt = System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )

        finalTxReferrer?.let { bullionDao.insertTransaction(it) }
        bullionDao.insertTransaction(finalTxReferee)
        notificationReferrer?.let { bullionDao.insertNotification(it) }
        bullionDao.insertNotification(notificationReferee)

        // The referral row is written locally under its current id, which is also the id of both
        // its referrals and referral_rewards documents below.
        bullionDao.insertReferralConnection(finalizedReferral)
        auditLog?.let { bullionDao.insertAuditLog(it) }

        // 2. Perform single atomic batch write on Firestore
        try {
            // One batch for everything, so the profiles, transactions, notifications, referral and
            // audit entry reach Firestore together or not at all.
            val bat = firestore.batch()

            updatedReferrer?.let {
                bat.set(firestore.collection("users").document(referrerPhone), it.toFirestoreMap(), SetOptions.merge())
            }
            bat.set(firestore.collection("users").document(refereePhone), updatedReferee.toFirestoreMap(), SetOptions.merge())

            finalTxReferrer?.let {
                bat.set(firestore.collection("transactions").document(it.id.toString()), it.toFirestoreMap())
            }
            bat.set(firestore.collection("transactions").document(finalTxReferee.id.toString()), finalTxReferee.toFirestoreMap())

            notificationReferrer?.let {
                bat.set(firestore.collection("notifications").document(it.id), it.toFirestoreMap())
            }
            bat.set(firestore.collection("notifications").document(notificationReferee.id), notificationReferee.toFirestoreMap())

            // The same referral map is written to two collections under one id, so both copies are
            // identical after each disbursal.
            bat.set(firestore.collection("referrals").document(finalizedReferral.id.toString()), finalizedReferral.toFirestoreMap())

            // Create dedicated referral_rewards document
            bat.set(firestore.collection("referral_rewards").document(finalizedReferral.id.toString()), finalizedReferral.toFirestoreMap())

            auditLog?.let {
                bat.set(firestore.collection("auditLogs").document(it.id.toString()), it.toFirestoreMap())
            }

            bat.commit().await()
            Log.d("BRepository", "executeReferralDisbursal Batch committed successfully for referee: $refereePhone")
        } catch (e: Exception) {
            // Failure is only logged: the caller is not told, and the local rows written above
            // remain.
            Log.e("BRepository", "executeReferralDisbursal Batch committed failed", e)
        }
    }

    /**
     * Saves a transaction locally, then writes it to Firestore and waits. Unlike most writes here,
     * a Firestore failure is rethrown after being logged, while the local row is already saved.
     * Standard fields are filled from legacy ones and the source module inferred from the type,
     * and an id of 0 is replaced by the clock remainder on the caller's object.
     */
    suspend fun insertTransaction(transaction: TransactionItem) {
        // Assigns a legacy numeric id to the caller's transaction when it has none
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        // The first positive of createdAt and dateTimeMillis, else now.
        val createdAtMs = when {
            transaction.createdAt > 0 -> transaction.createdAt
            transaction.dateTimeMillis > 0 -> transaction.dateTimeMillis
            else -> System.currentTimeMillis()
        }
        val now = System.currentTimeMillis()
        
        val walletBefore = if (transaction.walletBefore == 0.0) transaction.walletBalanceBeforeNpr else transaction.walletBefore
        val walletAfter = if (transaction.walletAfter == 0.0) transaction.walletBalanceAfterNpr else transaction.walletAfter
        val feeAmount = if (transaction.feeAmount == 0.0) transaction.processingFeeNpr else transaction.feeAmount
        val netAmount = if (transaction.netAmount == 0.0) transaction.netAmountNpr else transaction.netAmount
        // A name containing both "gold" and "silver" takes the gold rate, since gold is checked
        // first.
        val spotRate = if (transaction.rate == 0.0) {
            if (transaction.metalName.lowercase().contains("gold")) transaction.goldRate
            else if (transaction.metalName.lowercase().contains("silver")) transaction.silverRate
            else 1.0
        } else transaction.rate

        // The equality checks upper-case the type, so "buy" gives BUY, but the SMART_SAVER and
        // VAULT_ prefix checks do not. Unlike executeFinancialTransaction, "AUTO_DEBIT_BUY" is not
        // mapped to BUY here and stays its own module.
        val resolvedSourceModule = when {
            transaction.sourceModule.isNotEmpty() -> transaction.sourceModule
            transaction.transactionType.uppercase() == "BUY" -> "BUY"
            transaction.transactionType.uppercase() == "SELL" -> "SELL"
            transaction.transactionType.uppercase() in listOf("DEPOSIT") -> "DEPOSIT"
            transaction.transactionType.uppercase() in listOf("WITHDRAWAL", "WITHDRAW") -> "WITHDRAWAL"
            transaction.transactionType.uppercase() in listOf("TRANSFER_SENT", "TRANSFER_RECEIVED", "GIFT_SENT", "GIFT_RECEIVED") -> "TRANSFER"
            transaction.transactionType.uppercase() in listOf("REFERRAL_REWARD") -> "REFERRAL"
            transaction.transactionType.startsWith("SMART_SAVER") -> "SMART_SAVER"
            transaction.transactionType.startsWith("VAULT_") -> "WEALTH_VAULT"
            else -> transaction.transactionType
        }
        val resolvedAdminNote = transaction.adminNote.ifEmpty { transaction.reason ?: "" }

        // transactionId is overwritten with the numeric id as text, replacing any earlier value.
        val metadataItem = transaction.copy(
            transactionId = transaction.id.toString(),
            sourceModule = resolvedSourceModule,
            feeAmount = feeAmount,
            netAmount = netAmount,
            rate = spotRate,
            walletBefore = walletBefore,
            walletAfter = walletAfter,
            createdAt = createdAtMs,
            updatedAt = now,
            adminNote = resolvedAdminNote
        )
        
        bullionDao.insertTransaction(metadataItem)

        try {
            val baseId = metadataItem.id.toString()

            // The transactions write is awaited before the deposit copy, so a failure in the first
            // skips the second.
            getFirestore().collection("transactions").document(baseId).set(metadataItem.toFirestoreMap()).await()

            if (metadataItem.transactionType == "DEPOSIT") {
                getFirestore().collection("depositRequests").document(baseId).set(metadataItem.toFirestoreMap()).await()
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error insertTransaction (propagating)", e)
            throw e
        }
    }

    /**
     * Sends the deposit through the createDepositRequest callable first and stores the local row
     * only after it succeeds, so a FinancialCallableException leaves nothing local. Nothing is
     * written to Firestore directly, and the callable's result is not used.
     */
    @Throws(FinancialCallableException::class)
    suspend fun createDepositRequest(transaction: TransactionItem) {
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        val item = transaction.copy(
            transactionId = transaction.id.toString(),
            sourceModule = "DEPOSIT",
            createdAt = if (transaction.createdAt > 0) transaction.createdAt else (if (transaction.dateTimeMillis > 0) transaction.dateTimeMillis else System.currentTimeMillis()),
            updatedAt = System.currentTimeMillis()
        )
        // The reference number doubles as the idempotency key
        val referenceNumber = (item.referenceNumber ?: "").ifBlank { "deposit_${item.id}" }
        // Example: a transaction with id 23456789 and a blank reference sends "deposit_23456789"
        // as both reference and idempotency key, so a retry with the same id repeats the key. An
        // empty payment method falls back to the metal name.
        createDepositRequestCallable(
            amount = item.nprAmount,
            paymentMethod = (item.paymentMethod ?: "").ifBlank { item.metalName },
            referenceNumber = referenceNumber,
            evidencePath = item.screenshot ?: "",
            idempotencyKey = referenceNumber
        )
        // Stored with sourceModule DEPOSIT and transactionId equal to the id as text; ids from the
        // callable's response are not copied into the row.
        bullionDao.insertTransaction(item)
    }

    @Throws(FinancialCallableException::class)
    suspend fun createWithdrawalRequest(transaction: TransactionItem) {
        // Same flow as createDepositRequest for a withdrawal: the callable first, the local row
        // after. The key is the reference number, or "withdrawal_" plus the id when it is blank,
        // and no payment method is sent.
        if (transaction.id == 0) transaction.id = (System.currentTimeMillis() % 100000000).toInt()
        val item = transaction.copy(
            transactionId = transaction.id.toString(),
            sourceModule = "WITHDRAWAL",
            createdAt = if (transaction.createdAt > 0) transaction.createdAt else (if (transaction.dateTimeMillis > 0) transaction.dateTimeMillis else System.currentTimeMillis()),
            updatedAt = System.currentTimeMillis()
        )
        createWithdrawalRequestCallable(
            amount = item.nprAmount,
            bankDetails = item.bankDetails ?: "",
            reason = item.reason,
            idempotencyKey = (item.referenceNumber ?: "").ifBlank { "withdrawal_${item.id}" }
        )
        bullionDao.insertTransaction(item)
    }

    // Saves transactions, audit log entries and rate history entries locally
    // and mirrors them to Firestore.
    suspend fun updateTransaction(transaction: TransactionItem) {
        // Guarantee fields
        val now = System.currentTimeMillis()
        // Saves an edited transaction locally and then in Firestore, awaiting both writes and
        // rethrowing either failure after the local row is saved. A COMPLETED status fills missing
        // approval details, and legacy fields fill zero standard fields.
        val validCreatedAt = when {
            transaction.createdAt > 0L -> transaction.createdAt
            transaction.dateTimeMillis > 0L -> transaction.dateTimeMillis
            else -> System.currentTimeMillis()
        }
        val validWalletBefore = if (transaction.walletBefore == 0.0) transaction.walletBalanceBeforeNpr else transaction.walletBefore
        val validWalletAfter = if (transaction.walletAfter == 0.0) transaction.walletBalanceAfterNpr else transaction.walletAfter
        val validFee = if (transaction.feeAmount == 0.0) transaction.processingFeeNpr else transaction.feeAmount
        val validNet = if (transaction.netAmount == 0.0) transaction.netAmountNpr else transaction.netAmount
        
        // The status is compared upper-cased, so "Completed" also triggers it; an approver or time
        // already set is kept.
        val validApprovedBy = if (transaction.status.uppercase() == "COMPLETED" && transaction.approvedBy.isEmpty()) {
            "Admin Auditor"
        } else transaction.approvedBy
        
        val validApprovedAt = if (transaction.status.uppercase() == "COMPLETED" && transaction.approvedAt == 0L) {
            System.currentTimeMillis()
        } else transaction.approvedAt
        
        val validAdminNote = if (transaction.adminNote.isEmpty()) transaction.reason ?: "" else transaction.adminNote
        
        // Unlike insertTransaction, sourceModule and rate are not recomputed here; transactionId
        // is still reset to the id as text.
        val syncedTxn = transaction.copy(
            transactionId = transaction.id.toString(),
            walletBefore = validWalletBefore,
            walletAfter = validWalletAfter,
            feeAmount = validFee,
            netAmount = validNet,
            approvedBy = validApprovedBy,
            approvedAt = validApprovedAt,
            adminNote = validAdminNote,
            createdAt = validCreatedAt,
            updatedAt = now
        )

        // The DAO update comes first, so a later Firestore failure leaves the local row changed
        // while the caller gets an exception.
        bullionDao.updateTransaction(syncedTxn)
        try {
            firestore.collection("transactions")
                .document(syncedTxn.id.toString())
                .set(syncedTxn.toFirestoreMap())
                .await()
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error updateTransaction (propagating)", e)
            throw e
        }

        // Deposits are also mirrored to the depositRequests collection
        try {
            // Runs only after the main write succeeded; a deposit whose mirror write fails still
            // has its transactions document updated.
            if (syncedTxn.transactionType == "DEPOSIT") {
                firestore.collection("depositRequests")
                    .document(syncedTxn.id.toString())
                    .set(syncedTxn.toFirestoreMap())
                    .await()
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Cloud upload error updateTransaction (propagating)", e)
            throw e
        }
    }

    /**
     * syncFields runs, a clock-based id is set when the id is 0, and syncFields runs again on that
     * object; the result is saved locally and uploaded in the background.
     */
    suspend fun insertAuditLog(log: AuditLogEntry) {
        val validLog = log.syncFields()
        if (validLog.id == 0) {
            validLog.id = (System.currentTimeMillis() % 100000000).toInt()
        }
        
        val syncedLog = validLog.syncFields()
        bullionDao.insertAuditLog(syncedLog)
        scope.launch {
            try {
                firestore.collection("auditLogs")
                    .document(syncedLog.id.toString())
                    .set(syncedLog.toFirestoreMap())
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error insertAuditLog", e)
            }
        }
    }

    suspend fun insertRateHistoryEntry(entry: RateHistoryEntry) {
        // The id is also the history document's id (historyId), so its snapshot replaces this row.
        if (entry.id == 0) entry.id = (System.currentTimeMillis() % 100000000).toInt()
        val syncedEntry = entry.syncFields()
        // Saved locally before the upload is launched; the upload itself runs in
        // insertRateHistoryEntryRemote.
        bullionDao.insertRateHistory(syncedEntry)
        scope.launch {
            insertRateHistoryEntryRemote(syncedEntry)
        }
    }

    // Notifications are saved locally first and then mirrored to the "notifications" collection
    // in the background; cloud failures are only logged.

    suspend fun sendNotification(
        userId: String,
        title: String,
        message: String,
        type: String,
        category: String? = null,
        priority: String? = null,
        sourceModule: String? = null,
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
        // Because these defaults are empty strings rather than null, createNotificationObject
        // keeps recipientPhone blank here instead of copying userId into it, and deliveryStatus is
        // DELIVERED rather than that method's PENDING default.
        val notification = createNotificationObject(
            userId, title, message, type, category, priority, sourceModule,
            relatedTransactionId, relatedPlanId, relatedVaultId, relatedOrderId,
            recipientPhone, recipientUserId, createdBy, broadcastId, deliveryStatus
        )
        // The local row is saved before the upload, so the notification shows on this device even
        // if the upload fails.
        bullionDao.insertNotification(notification)

        scope.launch {
            try {
                firestore.collection("notifications").document(notification.id).set(notification.toFirestoreMap()).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error sendNotification", e)
            }
        }
    }

    suspend fun updateNotification(notification: NotificationEntry) {
        // notificationId falls back to id and createdAt to timestamp, so older entries missing
        // either field gain one.
        val safeNotif = notification.copy(
            notificationId = notification.notificationId.ifEmpty { notification.id },
            isReadStatus = notification.isReadStatus,
            createdAt = if (notification.createdAt == 0L) notification.timestamp else notification.createdAt
        )
        // The whole Firestore document is replaced, so its two read flags take their values from
        // this entry's two separate properties.
        bullionDao.updateNotification(safeNotif)

        scope.launch {
            try {
                firestore.collection("notifications").document(safeNotif.id).set(safeNotif.toFirestoreMap()).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateNotification", e)
            }
        }
    }

    suspend fun markNotificationAsRead(id: String) {
        // The Firestore update sets both "read" and "isRead", the two keys toFirestoreMap writes;
        // update fails when the document does not exist, and that failure is only logged.
        bullionDao.markNotificationAsRead(id)

        scope.launch {
            try {
                firestore.collection("notifications").document(id)
                    .update("read", true, "isRead", true).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud update error markNotificationAsRead", e)
            }
        }
    }

    // Each write goes to the local database first; the Firestore copy is updated
    // afterwards in the repository scope, and cloud failures are only logged.
    suspend fun markAllAdminNotificationsAsRead() {
        // Marks the ADMIN inbox read locally, then in the background queries every ADMIN
        // notification and updates them one at a time, including ones already read. A failure
        // stops the loop and leaves the later documents unread in Firestore.
        bullionDao.markAllNotificationsAsRead("ADMIN")
        scope.launch {
            try {
                val notificationsToUpdate = getFirestore().collection("notifications")
                    .whereEqualTo("userId", "ADMIN")
                    .get().await()
                for (doc in notificationsToUpdate.documents) {
                    doc.reference.update("read", true, "isRead", true).await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud update error markAllAdminNotificationsAsRead", e)
            }
        }
    }

    suspend fun markAllNotificationsAsRead(userId: String) {
        // Same as the admin version for any userId; only documents whose userId field matches are
        // updated, not ones addressed through the recipient fields.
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
        // The item is mapped by Firestore's own object mapping, not a toFirestoreMap helper, and
        // stored under its id.
        val syncedItem = item.syncFields()
        bullionDao.updateInventoryItem(syncedItem)
        scope.launch {
            try {
                getFirestore().collection("inventory").document(syncedItem.id).set(syncedItem).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateInventoryItem", e)
            }
        }
    }

    suspend fun insertInventoryItem(item: InventoryItem) {
        val syncedItem = item.syncFields()
        // Goes through the list insert with a single item, then uploads in the background.
        bullionDao.insertInventoryItems(listOf(syncedItem))
        scope.launch {
            try {
                getFirestore().collection("inventory").document(syncedItem.id).set(syncedItem).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error insertInventoryItem", e)
            }
        }
    }

    suspend fun deleteInventoryItem(item: InventoryItem) {
        // The local delete runs first; the Firestore delete follows in the background, and a
        // failure there leaves the remote item in place.
        bullionDao.deleteInventoryItem(item)
        scope.launch {
            try {
                getFirestore().collection("inventory").document(item.id).delete().await()
            } catch (e: Exception) { android.util.Log.e("BRepository", "Cloud delete error deleteInventoryItem", e) }
        }
    }

    suspend fun insertRewardHistory(entry: RewardHistoryEntry) {
        // Reward history is written locally only; nothing here uploads it.
        bullionDao.insertRewardHistory(entry)
    }

    suspend fun clearAllRewardHistory() {
        bullionDao.clearAllRewardHistory()
    }

    /**
     * Settings live in one fixed document, DEFAULT_CONFIG, so each call replaces the previous
     * settings completely.
     */
    suspend fun updatePlatformSettings(settings: PlatformSettings) {
        val syncedSettings = settings.syncFields()
        bullionDao.insertPlatformSettings(syncedSettings)
        scope.launch {
            try {
                getFirestore().collection("settings").document("DEFAULT_CONFIG").set(syncedSettings).await()
            } catch (e: Exception) { android.util.Log.e("BRepository", "Cloud upload error updatePlatformSettings", e) }
        }
    }

    /**
     * Returns the local settings if present; only when none exist locally is Firestore read, and a
     * document found there is cached. Any Firestore failure is ignored and gives null.
     */
    suspend fun getPlatformSettingsDirect(): PlatformSettings? {
        val local = bullionDao.getPlatformSettingsDirect()
        // The local copy is returned without comparing it to Firestore, so it wins until it is
        // replaced.
        if (local != null) return local.syncFields()

        // Try to pull from cloud if local is actually empty
        try {
            val snapshot = getFirestore().collection("settings").document("DEFAULT_CONFIG").get().await()
            if (snapshot.exists()) {
                val cloudSettings = snapshot.toObject(PlatformSettings::class.java)?.syncFields()
                if (cloudSettings != null) {
                    bullionDao.insertPlatformSettings(cloudSettings)
                    return cloudSettings
                }
            }
        } catch (e: Exception) { /* ignore cloud failure for meta config */ }
        return null
    }

    /**
     * Stores the PDF under receipts/ with the caller's file name and returns its download URL; an
     * existing file with the same name is overwritten.
     */
    suspend fun uploadPdfReceipt(fileName: String, fileBytes: ByteArray): String {
        return uploadFile("receipts/$fileName", fileBytes)
    }

    /**
     * Uploads the bytes, reads the metadata back as a check, and returns a download URL. Unlike
     * most methods here, any failure is rethrown after logging.
     */
    suspend fun uploadFile(path: String, bytes: ByteArray): String {
        android.util.Log.i("BRepository", "Upload Started")
        return try {
            val storage = com.google.firebase.storage.FirebaseStorage.getInstance("gs://bullion-storage.example")
            val ref = storage.reference.child(path)            
            ref.putBytes(bytes).await()
            
            // The metadata read confirms the object exists after the upload, before a URL is
            // requested.
            val metadata = ref.metadata.await()
            if (metadata == null) throw Exception("File verification failed. Metadata is null.")
            
            val downloadUrl = ref.downloadUrl.await()
            android.util.Log.i("BRepository", "Upload Success")
            downloadUrl.toString()
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Upload Failed", e)
            throw e
        }
    }


    /**
     * Check for initial seed metal prices and platform settings
     */
    suspend fun checkForSeedData() {
        // Seeds local defaults when the settings or the GOLD_24K price are absent, then seeds
        // payment gateways separately when none exist. Each part catches its own failures, and
        // nothing is written to Firestore.
        try {
            val initialSettings = bullionDao.getPlatformSettingsDirect()
            val defaultGold = bullionDao.getMetalPriceById("GOLD_24K")
            
            // Either one absent reseeds everything in this block, so existing rows with these ids
            // may be rewritten.
            if (initialSettings == null || defaultGold == null) {
                // Seed metal prices
                val startingPrices = listOf(
                    MetalPrice(
                        id = "GOLD_24K",
                        name = "Gold (999 Fine)",
                        buyPricePerTola = 200000.0,
                        sellPricePerTola = 198000.0,
                        trend = 0.45
                    ),
                    MetalPrice(
                        id = "SILVER_999",
                        name = "Silver (999 Fine)",
                        buyPricePerTola = 2300.0,
                        sellPricePerTola = 2250.0,
                        trend = 1.10
                    )
                )
                // Only tola prices are passed for the seed rates; per-gram prices are not set
                // here.
                bullionDao.insertMetalPrices(startingPrices)

                // Seed default platform settings
                val defaultSettings = PlatformSettings(
                    "DEFAULT_CONFIG",
                    "MeroGold",
                    1.0,
                    1.0,
                    5.0,
                    1000.0,
                    "Nepal Only",
                    350.0,
                    15000.0
                )
                // Keyed DEFAULT_CONFIG, the id updatePlatformSettings and
                // getPlatformSettingsDirect use.
                bullionDao.insertPlatformSettings(defaultSettings)

                // Seed materialized physical inventory catalog
                val startingInventory = listOf(
                    // GOLD DENOMINATIONS
                    InventoryItem("GOLD_1_AANA", "1 Aana Gold Coin (0.729g)", "GOLD", 0.729, 50),
                    InventoryItem("GOLD_1G", "1g Gold Coin", "GOLD", 1.0, 100),
                    InventoryItem("GOLD_5G", "5g Gold Bar", "GOLD", 5.0, 20),
                    InventoryItem("GOLD_10G", "10g Gold Bar", "GOLD", 10.0, 15),
                    InventoryItem("GOLD_1_TOLA_COIN", "1 Tola Gold Coin", "GOLD", 11.664, 10),
                    InventoryItem("GOLD_1_TOLA_BAR", "1 Tola Gold Bar", "GOLD", 11.664, 10),

                    // SILVER DENOMINATIONS
                    InventoryItem("SILVER_5G_COIN", "5g Silver Coin", "SILVER", 5.0, 50),
                    InventoryItem("SILVER_10G_COIN", "10g Silver Coin", "SILVER", 10.0, 50),
                    InventoryItem("SILVER_20G_COIN", "20g Silver Coin", "SILVER", 20.0, 40),
                    InventoryItem("SILVER_50G_COIN", "50g Silver Coin", "SILVER", 50.0, 30),
                    InventoryItem("SILVER_1_TOLA_COIN", "1 Tola Silver Coin", "SILVER", 11.664, 20),
                    InventoryItem("SILVER_5G_BAR", "5g Silver Bar", "SILVER", 5.0, 50),
                    InventoryItem("SILVER_10G_BAR", "10g Silver Bar", "SILVER", 10.0, 50),
                    InventoryItem("SILVER_20G_BAR", "20g Silver Bar", "SILVER", 20.0, 40),
                    InventoryItem("SILVER_50G_BAR", "50g Silver Bar", "SILVER", 50.0, 30),
                    InventoryItem("SILVER_100G_BAR", "100g Silver Bar", "SILVER", 100.0, 35),
                    InventoryItem("SILVER_200G_BAR", "200g Silver Bar", "SILVER", 200.0, 20),
                    InventoryItem("SILVER_500G_BAR", "500g Silver Bar", "SILVER", 500.0, 15),
                    InventoryItem("SILVER_1KG_BAR", "1kg Silver Bar", "SILVER", 1000.0, 10)
                )
                // Nineteen items are seeded: six gold and thirteen silver.
                bullionDao.insertInventoryItems(startingInventory)

                // Seed audit logs
                val initialAuditLogs = listOf(
                    AuditLogEntry(
                        1,
                        "System",
                        "Core Genesis Engine started",
                        "30 May 2026",
                        "08:15 AM",
                        "NONE",
                        "MeroGold Version 3.0"
                    ),
                    AuditLogEntry(
                        2,
                        "Regulatory Analyst",
                        "Verify smart contracts & physical backup reserves",
                        "30 May 2026",
                        "08:30 AM",
                        "NONE",
                        "1-to-1 Allocated Physical Gold & Silver"
                    )
                )
                initialAuditLogs.forEach { bullionDao.insertAuditLog(it) }

                // Seed basic sample chart history
                val rateHistoryList = mutableListOf<RateHistoryEntry>()
                val currentTime = System.currentTimeMillis()
                // Five days back, one entry per metal per day, oldest first. For gold, i = 5 gives
                // buy 197,000 − 2,500 + 600 = 195,100 and i = 1 gives 196,620; silver at i = 5
                // gives a buy of 2,165.
                for (i in 5 downTo 1) {
                    // Int arithmetic: at i = 5 the offset is 432,000,000 ms, within Int range, and
                    // it is widened to Long when subtracted.
                    val historicalTime = currentTime - (i * 24 * 60 * 60 * 1000)
                    rateHistoryList.add(
                        RateHistoryEntry(
                            metalType = "GOLD_24K",
                            buyRate = 197000.0 - (i * 500).toDouble() + (i * 120).toDouble(),
                            sellRate = 195000.0 - (i * 500).toDouble() + (i * 120).toDouble(),
                            timestamp = historicalTime
                        )
                    )
                    rateHistoryList.add(
                        RateHistoryEntry(
                            metalType = "SILVER_999",
                            buyRate = 2240.0 - (i * 15).toDouble(),
                            sellRate = 2190.0 - (i * 15).toDouble(),
                            timestamp = historicalTime
                        )
                    )
                }
                // latest
                rateHistoryList.add(
                    RateHistoryEntry(
                        metalType = "GOLD_24K",
                        buyRate = 200000.0,
                        sellRate = 198000.0,
                        timestamp = currentTime
                    )
                )
                rateHistoryList.add(
                    RateHistoryEntry(
                        metalType = "SILVER_999",
                        buyRate = 2300.0,
                        sellRate = 2250.0,
                        timestamp = currentTime
                    )
                )
                // The last two entries use the seed prices at the current time, so the chart ends
                // at the seeded rates.
                bullionDao.insertRateHistories(rateHistoryList)
            }

            // Seed gateways if empty
            try {
                val existingGateways = bullionDao.getAllPaymentGatewaysDirect()
                // Gateways are checked on their own, so an install that already has settings but
                // no gateways still gets them.
                if (existingGateways.isEmpty()) {
                    val defaultGateways = listOf(
                        PaymentGatewayConfig(
                            id = "ESEWA",
                            displayName = "eSewa",
                            isEnabled = false,
                            minLimit = 100.0,
                            maxLimit = 100000.0,
                            dailyLimit = 500000.0,
                            feePercent = 1.5,
                            feeFlat = 5.0,
                            settlementSettings = "Auto Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-ESEWA-789",
                            clientId = "CLI-ESEWA-456",
                            secretKey = "SECK-ESEWA-123"
                        ),
                        PaymentGatewayConfig(
                            id = "KHALTI",
                            displayName = "Khalti",
                            isEnabled = false,
                            minLimit = 100.0,
                            maxLimit = 100000.0,
                            dailyLimit = 500000.0,
                            feePercent = 1.5,
                            feeFlat = 5.0,
                            settlementSettings = "Auto Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-KHALTI-111",
                            clientId = "CLI-KHALTI-222",
                            secretKey = "SECK-KHALTI-333"
                        ),
                        PaymentGatewayConfig(
                            id = "FONEPAY",
                            displayName = "Fonepay",
                            isEnabled = true,
                            minLimit = 100.0,
                            maxLimit = 200000.0,
                            dailyLimit = 1000000.0,
                            feePercent = 1.0,
                            feeFlat = 0.0,
                            settlementSettings = "Auto Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-FONEPAY-444",
                            clientId = "CLI-FONEPAY-555",
                            secretKey = "SECK-FONEPAY-666"
                        ),
                        PaymentGatewayConfig(
                            id = "CONNECT_IPS",
                            displayName = "ConnectIPS",
                            isEnabled = true,
                            minLimit = 100.0,
                            maxLimit = 1000000.0,
                            dailyLimit = 5000000.0,
                            feePercent = 0.0,
                            feeFlat = 2.0,
                            settlementSettings = "Manual Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-CIPS-777",
                            clientId = "CLI-CIPS-888",
                            secretKey = "SECK-CIPS-999"
                        ),
                        PaymentGatewayConfig(
                            id = "NEPALPAY_QR",
                            displayName = "NepalPay QR",
                            isEnabled = true,
                            minLimit = 10.0,
                            maxLimit = 100000.0,
                            dailyLimit = 200000.0,
                            feePercent = 0.0,
                            feeFlat = 0.0,
                            settlementSettings = "Auto Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-NPQR-000",
                            clientId = "CLI-NPQR-111",
                            secretKey = "SECK-NPQR-222"
                        ),
                        PaymentGatewayConfig(
                            id = "VISA",
                            displayName = "Visa",
                            isEnabled = true,
                            minLimit = 500.0,
                            maxLimit = 500000.0,
                            dailyLimit = 1000000.0,
                            feePercent = 2.5,
                            feeFlat = 15.0,
                            settlementSettings = "Manual Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-VISA-333",
                            clientId = "CLI-VISA-444",
                            secretKey = "SECK-VISA-555"
                        ),
                        PaymentGatewayConfig(
                            id = "MASTERCARD",
                            displayName = "Mastercard",
                            isEnabled = true,
                            minLimit = 500.0,
                            maxLimit = 500000.0,
                            dailyLimit = 1000000.0,
                            feePercent = 2.5,
                            feeFlat = 15.0,
                            settlementSettings = "Manual Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-MC-666",
                            clientId = "CLI-MC-777",
                            secretKey = "SECK-MC-888"
                        ),
                        PaymentGatewayConfig(
                            id = "BANK_TRANSFER",
                            displayName = "Manual Deposit",
                            isEnabled = true,
                            minLimit = 1000.0,
                            maxLimit = 5000000.0,
                            dailyLimit = 20000000.0,
                            feePercent = 0.0,
                            feeFlat = 0.0,
                            settlementSettings = "Manual Settlement",
                            healthStatus = "ONLINE",
                            merchantId = "MCH-MANUAL-999",
                            clientId = "CLI-MANUAL-111",
                            secretKey = "SECK-MANUAL-222"
                        )
                    )
                    // Eight gateways are inserted; the first two are disabled.
                    bullionDao.insertPaymentGateways(defaultGateways)
                }
            } catch (e1: Exception) {
                android.util.Log.e("BRepository", "Failed to seed default payment gateways", e1)
            }
        } catch (e: Exception) {
            // Any failure in the price and settings seeding lands here; the gateway seeding inside
            // has its own catch.
            android.util.Log.e("BRepository", "Local seeding crash", e)
        }

        // Logged at the end of every call, whatever happened above.
        android.util.Log.i("BRepository", "Remote cloud seeding disabled on Android client startup.")
    }

    /*
     * Holds the Firestore serialization helpers as member extensions. Because of that, toFirestoreMap
     * can only be called where a BullionRepository is the receiver in scope, such as inside this class
     * or within with(repository) { }. The same name can then exist for several model types without
     * clashing with any top-level function.
     */
    // ==================== EXTENSION HELPERS FOR FIRESTORE SERIALIZATION ====================

    fun UserProfile.toFirestoreMap(): Map<String, Any?> = mapOf(
        "phoneNumber" to phoneNumber,
        "fullName" to fullName,
        "email" to email,
        "bankName" to bankName,
        "bankAccount" to bankAccount,
        "kycStatus" to kycStatus,
        "nprBalance" to nprBalance,
        "goldBalanceGrams" to goldBalanceGrams,
        "silverBalanceGrams" to silverBalanceGrams,
        "platinumBalanceGrams" to platinumBalanceGrams,
        "isFrozen" to isFrozen,
        "dob" to dob,
        "permanentAddress" to permanentAddress,
        "currentAddress" to currentAddress,
        "panNumber" to panNumber,
        "occupation" to occupation,
        "sourceOfFunds" to sourceOfFunds,
        "reservedNpr" to reservedNpr,
        "reservedGoldGrams" to reservedGoldGrams,
        "reservedSilverGrams" to reservedSilverGrams,
        "role" to role,
        "accountStatus" to accountStatus,
        "citizenshipFrontUrl" to citizenshipFrontUrl,
        "citizenshipBackUrl" to citizenshipBackUrl,
        "selfieUrl" to selfieUrl,
        "emailVerified" to emailVerified,
        "phoneVerified" to phoneVerified,
        "profilePictureUrl" to profilePictureUrl,
        "goldRewardBalanceGrams" to goldRewardBalanceGrams,
        "silverRewardBalanceGrams" to silverRewardBalanceGrams,
        "goldLifetimeRewardGrams" to goldLifetimeRewardGrams,
        "silverLifetimeRewardGrams" to silverLifetimeRewardGrams,
        "lastRewardAccrualTimestamp" to lastRewardAccrualTimestamp,
        "referralCode" to referralCode,
        "referredByPhone" to referredByPhone,
        "referralRewardsEarnedNpr" to referralRewardsEarnedNpr,
        "referralRewardsEarnedGoldGrams" to referralRewardsEarnedGoldGrams,
        "referralRewardsEarnedSilverGrams" to referralRewardsEarnedSilverGrams,
        "lockedGoldGrams" to lockedGoldGrams,
        "lockedSilverGrams" to lockedSilverGrams,
        "userId" to userId,
        "accountType" to accountType,
        "roleType" to roleType,
        "businessName" to businessName,
        "businessPAN" to businessPAN,
        "businessVAT" to businessVAT,
        "businessRegCertificateUrl" to businessRegCertificateUrl,
        "businessPANCertificateUrl" to businessPANCertificateUrl,
        "businessVATCertificateUrl" to businessVATCertificateUrl,
        "businessLicenseUrl" to businessLicenseUrl,
        "signatoryCitizenshipUrl" to signatoryCitizenshipUrl,
        "signatorySelfieUrl" to signatorySelfieUrl,
        "businessLogoUrl" to businessLogoUrl,
        "businessKycStatus" to businessKycStatus,
        "corporateName" to corporateName,
        "corporateRegUrl" to corporateRegUrl,
        "corporateTaxCertificateUrl" to corporateTaxCertificateUrl,
        "boardResolutionUrl" to boardResolutionUrl,
        "repIdUrl" to repIdUrl,
        "corporateLogoUrl" to corporateLogoUrl,
        "corporateKycStatus" to corporateKycStatus,
        "brokerCommissionPercent" to brokerCommissionPercent,
        "referrerBrokerPhone" to referrerBrokerPhone,
        "partnerCategory" to partnerCategory,
        "partnerStatus" to partnerStatus,
        "isRedemptionCenter" to isRedemptionCenter,
        "redemptionCenterStatus" to redemptionCenterStatus,
        "kycType" to kycType,
        "gender" to gender,
        "nationality" to nationality,
        "citizenshipNumber" to citizenshipNumber,
        "nomineeName" to nomineeName,
        "nomineeRelationship" to nomineeRelationship,
        "tradingName" to tradingName,
        "businessRegistrationNumber" to businessRegistrationNumber,
        "businessMobile" to businessMobile,
        "businessEmail" to businessEmail,
        "businessAddress" to businessAddress,
        "website" to website,
        "businessType" to businessType,
        "repName" to repName,
        "repMobile" to repMobile,
        "repEmail" to repEmail,
        "repCitizenshipNumber" to repCitizenshipNumber,
        "repDesignation" to repDesignation,
        "orgName" to orgName,
        "orgType" to orgType,
        "orgRegNumber" to orgRegNumber,
        "orgTaxNumber" to orgTaxNumber,
        "orgMobile" to orgMobile,
        "orgEmail" to orgEmail,
        "orgAddress" to orgAddress,
        "orgWebsite" to orgWebsite,
        "corpRepName" to corpRepName,
        "corpRepDesignation" to corpRepDesignation,
        "corpRepMobile" to corpRepMobile,
        "corpRepEmail" to corpRepEmail,
        "corpRepCitizenshipNumber" to corpRepCitizenshipNumber,
        "kycRejectionReason" to kycRejectionReason,
        "kycAdminNotes" to kycAdminNotes,
        "kycRequiredCorrections" to kycRequiredCorrections,
        "documentVersionHistoryJson" to documentVersionHistoryJson,
        "kycApprovedAt" to kycApprovedAt,
        "kycApprovedBy" to kycApprovedBy,
        "kycRejectedAt" to kycRejectedAt,
        "kycRejectedBy" to kycRejectedBy,
        "kycSubmittedAt" to kycSubmittedAt,
        "riskFlag" to riskFlag,
        "firebaseUid" to firebaseUid,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
        "lastLoginAt" to lastLoginAt,
        "kycId" to kycId,
        "customerName" to customerName,
        "merogoldId" to merogoldId,
        "status" to status,
        "submittedAt" to submittedAt,
        "approvedAt" to approvedAt,
        "rejectedAt" to rejectedAt,
        "resubmissionRequestedAt" to resubmissionRequestedAt,
        "reviewedBy" to reviewedBy,
        "rejectionReason" to rejectionReason,
        "resubmissionReason" to resubmissionReason,
        "nidFrontUrl" to nidFrontUrl,
        "nidBackUrl" to nidBackUrl,
        "panVatUrl" to panVatUrl,
        "companyDocumentUrl" to companyDocumentUrl,
        "addressProofUrl" to addressProofUrl,
        "documentType" to documentType,
        "applicantType" to applicantType,
        "adminNote" to adminNote,
        "auditReference" to auditReference,
        "referredBy" to referredBy,
        "referredByUserId" to referredByUserId,
        "referralRewardGold" to referralRewardGold,
        "referralRewardSilver" to referralRewardSilver,
        "referralRewardNpr" to referralRewardNpr,
        "totalReferrals" to totalReferrals,
        "successfulReferrals" to successfulReferrals,
        "pendingReferrals" to pendingReferrals
    )

    /**
     * Maps a vault under both its legacy and its standardized field names. syncFields runs on a
     * copy, so the receiver is left as it was. executeFinancialTransaction writes this map to the
     * vaults document.
     */
    fun VaultItem.toFirestoreMap(): Map<String, Any> {
        // Sync legacy and standardized keys on a copy before writing to Firestore
        val synced = this.copy().syncFields()
        return mapOf(
            "id" to synced.id,
            "phoneNumber" to synced.phoneNumber,
            "metalType" to synced.metalType,
            "lockedAmountGrams" to synced.lockedAmountGrams,
            "rewardRatePercent" to synced.rewardRatePercent,
            "startDateMillis" to synced.startDateMillis,
            "maturityDateMillis" to synced.maturityDateMillis,
            "status" to synced.status,
            "vaultType" to synced.vaultType,
            "title" to synced.title,
            "targetGrams" to synced.targetGrams,
            "membersCount" to synced.membersCount,
            "contributionHistoryJson" to synced.contributionHistoryJson,
            "isSip" to synced.isSip,
            // Standardized Firestore schema fields
            "vaultId" to synced.vaultId,
            "userId" to synced.userId,
            "firebaseUid" to synced.firebaseUid,
            "customerPhone" to synced.customerPhone,
            "customerName" to synced.customerName,
            "customerMeroGoldId" to synced.customerMeroGoldId,
            "vaultName" to synced.vaultName,
            "metal" to synced.metal,
            "lockedGrams" to synced.lockedGrams,
            "lockPeriodMonths" to synced.lockPeriodMonths,
            "rewardRate" to synced.rewardRate,
            "estimatedRewardGrams" to synced.estimatedRewardGrams,
            "estimatedReleaseGrams" to synced.estimatedReleaseGrams,
            "lockDate" to synced.lockDate,
            "lockDateReadable" to synced.lockDateReadable,
            "maturityDate" to synced.maturityDate,
            "maturityDateReadable" to synced.maturityDateReadable,
            "releasedAt" to synced.releasedAt,
            "releasedAtReadable" to synced.releasedAtReadable,
            "updatedAt" to synced.updatedAt,
            "updatedAtReadable" to synced.updatedAtReadable,
            "lockedValueNpr" to synced.lockedValueNpr,
            "currentValueNpr" to synced.currentValueNpr,
            "earlyWithdrawalPenaltyPercent" to synced.earlyWithdrawalPenaltyPercent,
            "earlyWithdrawalPenaltyAmount" to synced.earlyWithdrawalPenaltyAmount,
            "rewardForfeited" to synced.rewardForfeited,
            "finalReleaseGrams" to synced.finalReleaseGrams,
            "earlyClosureRequested" to synced.earlyClosureRequested,
            "earlyClosureReason" to synced.earlyClosureReason,
            "earlyClosureRequestedAt" to synced.earlyClosureRequestedAt,
            "approvedBy" to synced.approvedBy,
            "approvedAt" to synced.approvedAt,
            "adminNote" to synced.adminNote
        )
    }


    /**
     * Writes the transaction under keys matching its property names, plus two extra proof keys;
     * null-typed values such as paymentMethod are written as null fields.
     */
    fun TransactionItem.toFirestoreMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "phoneNumber" to phoneNumber,
        "dateTimeMillis" to dateTimeMillis,
        "metalName" to metalName,
        "transactionType" to transactionType,
        "nprAmount" to nprAmount,
        "grams" to grams,
        "status" to status,
        "paymentMethod" to paymentMethod,
        // The screenshot is stored under all three proof keys
        "screenshot" to screenshot,
        "proofUrl" to screenshot,
        "paymentProofUrl" to screenshot,
        "referenceNumber" to referenceNumber,
        "bankDetails" to bankDetails,
        "reason" to reason,
        "userId" to userId,
        "merogoldId" to merogoldId,
        "customerName" to customerName,
        "dateString" to dateString,
        "processingFeeNpr" to processingFeeNpr,
        "netAmountNpr" to netAmountNpr,
        "walletBalanceBeforeNpr" to walletBalanceBeforeNpr,
        "walletBalanceAfterNpr" to walletBalanceAfterNpr,
        "goldGrams" to goldGrams,
        "goldRate" to goldRate,
        "goldValueNpr" to goldValueNpr,
        "goldBalanceBeforeGrams" to goldBalanceBeforeGrams,
        "goldBalanceAfterGrams" to goldBalanceAfterGrams,
        "silverGrams" to silverGrams,
        "silverRate" to silverRate,
        "silverValueNpr" to silverValueNpr,
        "silverBalanceBeforeGrams" to silverBalanceBeforeGrams,
        "silverBalanceAfterGrams" to silverBalanceAfterGrams,
        "senderPhone" to senderPhone,
        "receiverPhone" to receiverPhone,
        "recipientName" to recipientName,
        "recipientMeroGoldId" to recipientMeroGoldId,
        "transferMethod" to transferMethod,
        "transferMeroGoldId" to transferMeroGoldId,
        "transferMobileNumber" to transferMobileNumber,
        "vaultName" to vaultName,
        "vaultType" to vaultType,
        "vaultLockPeriodMonths" to vaultLockPeriodMonths,
        "vaultRewardRatePercent" to vaultRewardRatePercent,
        "vaultMaturityDateString" to vaultMaturityDateString,
        "vaultProjectedRewardGrams" to vaultProjectedRewardGrams,
        "vaultProjectedMaturityBalanceGrams" to vaultProjectedMaturityBalanceGrams,
        "giftType" to giftType,
        "giftOccasion" to giftOccasion,
        "giftMessage" to giftMessage,
        "giftRecipientName" to giftRecipientName,
        "transactionId" to transactionId,
        "sourceModule" to sourceModule,
        "grossAmount" to grossAmount,
        "feeAmount" to feeAmount,
        "feePercent" to feePercent,
        "platformRevenue" to platformRevenue,
        "netAmount" to netAmount,
        "revenueClassification" to revenueClassification,
        "revenueRecognitionStatus" to revenueRecognitionStatus,
        "calculationVersion" to calculationVersion,
        "pricingVersion" to pricingVersion,
        "rate" to rate,
        "walletBefore" to walletBefore,
        "walletAfter" to walletAfter,
        "approvedBy" to approvedBy,
        "approvedAt" to approvedAt,
        "adminNote" to adminNote,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
        "relatedPlanId" to relatedPlanId,
        "relatedVaultId" to relatedVaultId,
        "relatedOrderId" to relatedOrderId,
        "relatedRequestId" to relatedRequestId
    )

    /**
     * "read" comes from isReadStatus and "isRead" from isAlreadyRead, two separate properties;
     * createNotificationObject sets isAlreadyRead to false and leaves isReadStatus at the model's
     * value.
     */
    fun NotificationEntry.toFirestoreMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "userId" to userId,
        "title" to title,
        "message" to message,
        "type" to type,
        "read" to isReadStatus,
        "timestamp" to timestamp,
        "notificationId" to notificationId,
        "phoneNumber" to phoneNumber,
        "customerName" to customerName,
        "category" to category,
        "actionType" to actionType,
        "actionData" to actionData,
        "isRead" to isAlreadyRead,
        "createdAt" to createdAt,
        "timestampReadable" to timestampReadable,
        "priority" to priority,
        "sourceModule" to sourceModule,
        "relatedTransactionId" to relatedTransactionId,
        "relatedPlanId" to relatedPlanId,
        "relatedVaultId" to relatedVaultId,
        "relatedOrderId" to relatedOrderId,
        "relatedRequestId" to relatedRequestId,
        "recipientPhone" to recipientPhone,
        "recipientUserId" to recipientUserId,
        "createdBy" to createdBy,
        "broadcastId" to broadcastId,
        "deliveryStatus" to deliveryStatus
    )

    /**
     * Wipes data in order: non-admin user documents, whole collections, Storage folders, then
     * local tables. Each step catches its own failure and the next still runs, so a partial reset
     * is possible. Deletes go one document or file at a time, each awaited.
     */
    suspend fun resetTestEnvironment() {
        // 1. Delete Firestore user docs: keep only users whose role is "ADMIN", delete every other user doc.
        // The KYC, transactions, orders, audit logs, deposit and withdraw requests and notifications collections are deleted entirely.
        try {
            val usersSnapshot = firestore.collection("users").get().await()
            for (userDoc in usersSnapshot.documents) {
                // A user without a role counts as USER and is deleted; role case does not matter,
                // so "admin" is kept too.
                val role = userDoc.getString("role") ?: "USER"
                val normalizedRole = role.uppercase(Locale.ROOT)
                if (normalizedRole == "ADMIN") {
                    // Admin users are kept.
                } else {
                    userDoc.reference.delete().await()
                }
            }
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to filter and clear users collection: ${e.message}")
        }

        // 2. Delete entire Firestore collections
        val collectionsToDelete = listOf(
            "kyc",
            "transactions",
            "bullionOrders",
            "auditLogs",
            "depositRequests",
            "withdrawalRequests",
            "notifications"
        )

        for (colName in collectionsToDelete) {
            try {
                // Reads a whole collection in one get, then deletes each document; deleting a
                // document leaves any subcollections under it in place.
                val snapshot = firestore.collection(colName).get().await()
                for (doc in snapshot.documents) {
                    doc.reference.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to clear remote collection $colName: ${e.message}")
            }
        }

        // 3. Delete storage files in the storage bucket
        try {
            // Uses its own bucket instance, separate from the ones used for uploads and URL
            // resolution.
            val storage = FirebaseStorage.getInstance("gs://demo-bucket.example")

            // deposits folder
            try {
                val depositsRef = storage.reference.child("deposits")
                // listAll returns files and sub-folders; only the files directly under the folder
                // are deleted, so nested folders stay.
                val list = depositsRef.listAll().await()
                for (item in list.items) {
                    item.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to delete deposit files in Storage: ${e.message}")
            }

            // kyc folder elements (kyc/front, kyc/back, kyc/selfie)
            val prefixes = listOf("kyc/front", "kyc/back", "kyc/selfie")
            // Each of the three KYC sub-folders is cleared in its own try, so one failure does not
            // stop the others.
            for (prefix in prefixes) {
                try {
                    val ref = storage.reference.child(prefix)
                    val items = ref.listAll().await()
                    for (item in items.items) {
                        item.delete().await()
                    }
                } catch (e: Exception) {
                    Log.e("BRepository", "Failed to clear prefix $prefix: ${e.message}")
                }
            }

            // Also delete files lying directly under the 'kyc' prefix
            try {
                // Files lying directly under kyc/ are removed here; the three sub-folders were
                // handled above.
                val fallbackRef = storage.reference.child("kyc")
                val items = fallbackRef.listAll().await()
                for (item in items.items) {
                    item.delete().await()
                }
            } catch (e: Exception) {
                Log.e("BRepository", "Failed to clear prefix kyc: ${e.message}")
            }

        } catch (e: Exception) {
            Log.e("BRepository", "Firebase Storage root reference failed: ${e.message}")
        }

        // 4. Clear local database
        try {
            // The local clean-up keeps admin users and leaves vaults, inventory, settings, rates,
            // rate history and gateways untouched.
            bullionDao.deleteAllNonAdminUsers()
            bullionDao.clearAllTransactions()
            bullionDao.clearAllRedemptionOrders()
            bullionDao.clearAllAuditLogs()
            bullionDao.clearAllNotifications()
            bullionDao.clearAllRewardHistory()
            bullionDao.clearAllReferrals()
        } catch (e: Exception) {
            Log.e("BRepository", "Failed to clear local tables: ${e.message}")
        }
    }

    /*
     * Referral inserts and updates write to the local database first and then copy the row to
     * Firestore in the background. All other operations touch only the local database.
     */
    // --- Referral DB Ops ---
    suspend fun getAllReferralsDirect() = bullionDao.getAllReferralsDirect()
    fun getReferralsForReferrerFlow(referrerPhone: String) = bullionDao.getReferralsForReferrerFlow(referrerPhone)

    suspend fun getReferralForRefereeDirect(refereePhone: String) = bullionDao.getReferralForRefereeDirect(refereePhone)
    suspend fun getReferralsForReferrerDirect(referrerPhone: String) = bullionDao.getReferralsForReferrerDirect(referrerPhone)
    // Like getUserProfileDirect: the local database first, then Firestore, caching the profile found.
    suspend fun getUserProfileByReferralCodeDirect(code: String): UserProfile? = bullionDao.getUserProfileByReferralCodeDirect(code) ?: try {
        // Same pattern as getUserProfileDirect: local first, then a Firestore query on
        // referralCode whose hit is cached; errors give null.
        getFirestore().collection("users").whereEqualTo("referralCode", code).limit(1).get().await().documents.firstOrNull()
            ?.let { FirestoreProfileMapper.fromDocument(it) }?.also { bullionDao.insertUserProfile(it) }
    } catch (e: Exception) { null }
    /**
     * Saves the referral locally, then uploads it in the background under its id, plus a
     * referral_rewards copy once it is paid.
     */
    suspend fun insertReferralConnection(referral: ReferralConnection) {
        val synced = referral.syncFields()
        bullionDao.insertReferralConnection(synced)

        // An unsaved id of 0 means the stored row must be looked up again to get its generated id
        val finalRef = if (synced.id == 0) {
            // The row is read back by referee phone so the upload uses the id the database
            // generated; if that read finds nothing, document "0" is used.
            bullionDao.getReferralForRefereeDirect(synced.refereePhone) ?: synced
        } else {
            synced
        }
        val finalSynced = finalRef.syncFields()

        // CLOUD SYNC: Mirror newly inserted referral connection directly to Firestore
        scope.launch {
            try {
                getFirestore().collection("referrals")
                    .document(finalSynced.id.toString())
                    .set(finalSynced.toFirestoreMap())
                    .await()

                // The reward copy is written only when paid or REWARDED; the status comparison is
                // case-sensitive.
                if (finalSynced.isRewardPaid || finalSynced.status == "REWARDED") {
                    getFirestore().collection("referral_rewards")
                        .document(finalSynced.id.toString())
                        .set(finalSynced.toFirestoreMap())
                        .await()
                }
            } catch (e: Exception) {
                android.util.Log.e("BRepository", "Firestore insert referral error: ${e.message}")
            }
        }
    }
    /**
     * Same upload pattern as insertReferralConnection, with the id taken as given.
     */
    suspend fun updateReferralConnection(referral: ReferralConnection) {
        val synced = referral.syncFields()
        bullionDao.updateReferralConnection(synced)

        // CLOUD SYNC: Mirror updated referral connection change directly to Firestore
        scope.launch {
            try {
                getFirestore().collection("referrals")
                    .document(synced.id.toString())
                    .set(synced.toFirestoreMap())
                    .await()

                if (synced.isRewardPaid || synced.status == "REWARDED") {
                    getFirestore().collection("referral_rewards")
                        .document(synced.id.toString())
                        .set(synced.toFirestoreMap())
                        .await()
                }
            } catch (e: Exception) {
                android.util.Log.e("BRepository", "Firestore update referral error: ${e.message}")
            }
        }
    }
    /**
     * Clears local referrals only; Firestore referrals remain.
     */
    suspend fun clearAllReferrals() = bullionDao.clearAllReferrals()

    // --- Payment Gateway Ops ---
    suspend fun getAllPaymentGatewaysDirect() = bullionDao.getAllPaymentGatewaysDirect()

    suspend fun getPaymentGatewayById(id: String) = bullionDao.getPaymentGatewayById(id)
    suspend fun insertPaymentGateways(gateways: List<PaymentGatewayConfig>) = bullionDao.insertPaymentGateways(gateways)
    /**
     * Gateway changes stay local; nothing here uploads them.
     */
    suspend fun updatePaymentGateway(gateway: PaymentGatewayConfig) = bullionDao.updatePaymentGateway(gateway)

    // --- Webhook Transaction Log Ops ---
    suspend fun insertWebhookLog(log: PaymentWebhookLog) = bullionDao.insertWebhookLog(log)
    suspend fun clearAllWebhookLogs() = bullionDao.clearAllWebhookLogs()

    // --- Customer Support Ticketing Ops ---
    fun getSupportTicketsForUser(phone: String) = bullionDao.getSupportTicketsForUser(phone)
    /**
     * Support tickets, messages, gifts, corporate rewards and beneficiaries are local-only
     * pass-throughs to the DAO.
     */
    suspend fun getSupportTicketDirect(ticketId: String) = bullionDao.getSupportTicketDirect(ticketId)
    fun getSupportMessagesForTicket(ticketId: String) = bullionDao.getSupportMessagesForTicket(ticketId)
    suspend fun insertSupportTicket(ticket: SupportTicket) = bullionDao.insertSupportTicket(ticket)
    suspend fun insertSupportMessage(message: SupportMessage) = bullionDao.insertSupportMessage(message)
    suspend fun markMessagesAsSeen(ticketId: String, currentUserPhone: String) = bullionDao.markMessagesAsSeen(ticketId, currentUserPhone)

    // --- Live Gift Reward Delivery Ops ---
    fun getGiftsForUser(phone: String) = bullionDao.getGiftsForUser(phone)
    suspend fun insertGift(gift: GiftItem) = bullionDao.insertGift(gift)

    // --- Corporate Rewards Ops ---
    fun getCorporateRewardsForCorporate(phone: String) = bullionDao.getCorporateRewardsForCorporate(phone)
    suspend fun insertCorporateReward(reward: CorporateRewardAllocation) = bullionDao.insertCorporateReward(reward)
    suspend fun updateCorporateReward(reward: CorporateRewardAllocation) = bullionDao.updateCorporateReward(reward)

    // --- Saved Beneficiaries Ops ---
    fun getBeneficiariesForUser(phone: String) = bullionDao.getBeneficiariesForUser(phone)
    suspend fun insertBeneficiary(beneficiary: Beneficiary) = bullionDao.insertBeneficiary(beneficiary)
    suspend fun updateBeneficiary(beneficiary: Beneficiary) = bullionDao.updateBeneficiary(beneficiary)
    suspend fun deleteBeneficiary(beneficiary: com.example.data.model.Beneficiary) = bullionDao.deleteBeneficiary(beneficiary)

    /**
     * Maps a QR transfer for the qr_transfers collection, writing every listed field, including
     * ipDeviceInfo.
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
        // Unlike most writes, the upload is awaited in the caller's coroutine, but its failure is
        // still only logged.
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
        val synced = announcement.syncFields()
        bullionDao.insertHomeAnnouncement(synced)
        try {
            // The two writes run one after the other: if the first fails the second is skipped,
            // and if the second fails the two collections differ.
            firestore.collection("home_announcements").document(synced.id).set(synced).await()
            firestore.collection("announcements").document(synced.id).set(synced).await()
            Log.d(TAG, "Synced HomeAnnouncement ${synced.id} to both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore sync failed for HomeAnnouncement ${synced.id}", e)
        }
    }

    suspend fun deleteHomeAnnouncement(announcement: HomeAnnouncement) {
        bullionDao.deleteHomeAnnouncement(announcement)
        try {
            // Deletes run in the same order, with the same effect of a failure part-way.
            firestore.collection("home_announcements").document(announcement.id).delete().await()
            firestore.collection("announcements").document(announcement.id).delete().await()
            Log.d(TAG, "Deleted HomeAnnouncement ${announcement.id} from both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore delete failed for HomeAnnouncement ${announcement.id}", e)
        }
    }

    /**
     * Deletes by id alone, without needing the announcement object.
     */
    suspend fun deleteHomeAnnouncementById(id: String) {
        bullionDao.deleteHomeAnnouncementById(id)
        try {
            firestore.collection("home_announcements").document(id).delete().await()
            firestore.collection("announcements").document(id).delete().await()
            Log.d(TAG, "Deleted HomeAnnouncement ID $id from both collections")
        } catch (e: Exception) {
            Log.e(TAG, "Firestore delete failed for HomeAnnouncement ID $id", e)
        }
    }

    /**
     * Logs the exception class and message but not the stack trace.
     */
    private fun logCustomerListenerFailure(listenerName: String, error: Exception, emittedFallback: Boolean) {
        Log.w(
            "CustomerAuthTrace",
            "stage=listener_failed | listener=$listenerName | emittedFallback=$emittedFallback | exceptionClass=${error.javaClass.simpleName} | message=${error.message}"
        )
    }

    /**
     * The uid and phone are masked with maskForLog before logging.
     */
    private fun logCustomerListenerStart(listenerName: String, pathOrQuery: String, authUid: String?, phone: String?) {
        Log.d(
            "CustomerAuthTrace",
            "stage=listener_start | listener=$listenerName | path=$pathOrQuery | uidMasked=${maskForLog(authUid)} | phoneMasked=${maskForLog(phone)}"
        )
    }

    fun runPasswordCleanupMigration() {}

    /**
     * Pairs the document reference listeners attach to with a label used only in log lines.
     */
    private data class AuthorizedUserDocumentTarget(
        val reference: DocumentReference,
        val source: String
    )

    /** Result returned by a financial callable. */
    data class FinancialCallableResult(
        val ok: Boolean,
        val transactionId: String,
        val receiverTransactionId: String = "",
        val grossAmount: Double = 0.0,
        val feeAmount: Double = 0.0,
        val platformRevenue: Double = 0.0,
        val netAmount: Double = 0.0,
        val grams: Double = 0.0,
        val idempotent: Boolean = false,
    )

    // An influencer found by lookup gets its MeroGold ID filled in from the profile it was found
    // with, so callers that read merogoldId see the same ID as computedMeroGoldId.
    private fun resolveInfluencerMeroGoldId(profile: UserProfile): UserProfile {
        /**
         * A stored non-blank merogoldId is kept; only a blank one is replaced by
         * computedMeroGoldId.
         */
        if (profile.merogoldId.isNotBlank()) return profile
        return profile.copy(merogoldId = profile.computedMeroGoldId)
    }

    // --- Background sync bodies ---
    // The listener callbacks launch these members; their bodies are the folder's Insert*,
    // LazyInsert*, Sync* and UploadRateHistoryEntry files and BullionRepositoryStartLazySyncing.kt.
    private suspend fun lazySync(phoneNumber: String?, role: String?) = lazySyncBody(phoneNumber, role)
    internal suspend fun applyTransactions(list: List<TransactionItem>) = insertTransactionItems(list)
    internal suspend fun applyOrders(list: List<RedemptionOrder>) = insertRedemptionOrders(list)
    internal suspend fun applyAuditLogs(list: List<AuditLogEntry>) = insertAuditLogEntries(list)
    internal suspend fun applyInventory(list: List<InventoryItem>) = insertInventoryItems(list)
    internal suspend fun applySettings(settings: PlatformSettings) = insertPlatformSettings(settings)
    internal suspend fun applyRateHistory(list: List<RateHistoryEntry>) = LazyInsertRateHistories(this, list).run()
    internal suspend fun applyNotifications(list: List<NotificationEntry>) = LazyInsertNotifications(this, list).run()
    internal suspend fun applyVaults(list: List<VaultItem>) = LazyInsertVaultItems(this, list).run()
    // One snapshot at a time, in the order they came: an older snapshot applied after a newer one would delete its rows.
    private val announcementsLock = Mutex()
    internal suspend fun applyAnnouncements(list: List<HomeAnnouncement>) = announcementsLock.withLock { LazyInsertHomeAnnouncements(this, list).run() }
    /**
     * Each referral is inserted with its own DAO call, in list order.
     */
    internal suspend fun applyReferrals(list: List<ReferralConnection>) = list.forEach { bullionDao.insertReferralConnection(it) }
    private suspend fun syncRates(list: List<MetalPrice>) = InsertMetalPrices(this, list).run()
    private suspend fun syncUserProfiles(list: List<UserProfile>) = SyncUserProfiles(this, list).run()
    private suspend fun syncUserProfile(user: UserProfile) = SyncUserProfile(this, user).run()
    /**
     * Profiles received by getUserProfile go through syncRemoteUserProfile.
     */
    private suspend fun syncProfileToRemote(remote: UserProfile) = syncRemoteUserProfile(remote)
    private suspend fun insertRateHistoryEntryRemote(synced: RateHistoryEntry) = uploadRateHistoryEntry(synced)
}
