package com.example.data.repository

import com.example.data.db.BullionDao
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await

class BullionRepository(private val _bullionDao: BullionDao) {
    val bullionDao: BullionDao = _bullionDao

    private val firestore by lazy { FirebaseFirestore.getInstance() }
    private val functions by lazy { FirebaseFunctions.getInstance("us-central1") }

    // Listener Registrations
    private var ratesListenerRegistration: ListenerRegistration? = null
    private var settingsListenerRegistration: ListenerRegistration? = null
    private var usersListenerRegistration: ListenerRegistration? = null
    private var vaultsListenerRegistration: ListenerRegistration? = null
    private var notificationsListenerRegistration: ListenerRegistration? = null
    private var notificationsPhoneListenerRegistration: ListenerRegistration? = null
    private var notificationsRecipientPhoneListenerRegistration: ListenerRegistration? = null
    private var ordersListenerRegistration: ListenerRegistration? = null
    private var transactionsListenerRegistration: ListenerRegistration? = null
    private var inventoryListenerRegistration: ListenerRegistration? = null
    private var rateHistoryListenerRegistration: ListenerRegistration? = null
    private var homeAnnouncementsListenerRegistration: ListenerRegistration? = null
    private var auditLogsListenerRegistration: ListenerRegistration? = null

    private val scope = CoroutineScope(Dispatchers.IO)
    private val pendingLogsAndProfiles = java.util.concurrent.ConcurrentHashMap<String, Long>()
    @Volatile private var authorizedCustomerProfileDocumentTarget: AuthorizedUserDocumentTarget? = null
    val remoteProfileLoadedPhone = MutableStateFlow<String?>(null)

    // DAO Flows
    val metalPrices = bullionDao.getMetalPrices()
    val allUsers = bullionDao.getAllUsers()
    val allTransactions = bullionDao.getAllTransactions()
    val allRedemptionOrders = bullionDao.getAllRedemptionOrders()
    val allAuditLogs = bullionDao.getAllAuditLogs()
    val allInventoryItems = bullionDao.getAllInventoryItems()
    private val platformSettings = bullionDao.getPlatformSettingsFlow()
    val allRateHistory = bullionDao.getAllRateHistory()
    val allNotifications = bullionDao.getAllNotifications()
    val allRewardHistory = bullionDao.getAllRewardHistory()
    private val allVaults = bullionDao.getAllVaultsFlow()
    private val allReferrals = bullionDao.getAllReferralsFlow()
    private val allPaymentGateways = bullionDao.getAllPaymentGatewaysFlow()
    private val allWebhookLogs = bullionDao.getAllWebhookLogsFlow()
    val allSupportTickets = bullionDao.getAllSupportTickets()
    val allGifts = bullionDao.getAllGifts()
    val allCorporateRewards = bullionDao.getAllCorporateRewards()
    val allQrTransfers = bullionDao.getAllQrTransfers()
    val allHomeAnnouncements = bullionDao.getAllHomeAnnouncements()

    private fun maskForLog(value: String?): String {
        if (value.isNullOrBlank()) return "<none>"
        // Values of four characters or fewer are fully hidden, because showing two leading and two
        // trailing characters would reveal the whole value.
        if (value.length <= 4) return "****"
        // For example, "9812345678" becomes "98******78".
        return value.take(2) + "******" + value.takeLast(2)
    }

    suspend fun getAllUsersDirect(): List<UserProfile> = bullionDao.getAllUsersDirect()
    suspend fun getAllActiveUsersDirect(): List<UserProfile> {
        return try {
            // This reads from Firestore directly, not from the local Room cache.
            val snapshot = firestore.collection("users").get().await()
            snapshot.documents.mapNotNull { document ->
                try {
                    val profile = FirestoreProfileMapper.fromDocument(document)
                    // A top-level accountStatus takes priority over the older status field, which
                    // in turn beats whatever the mapper produced.
                    val actualStatus = document.getString("accountStatus") ?: document.getString("status") ?: profile.accountStatus
                    profile.copy(accountStatus = actualStatus)
                } catch (e: Exception) {
                    android.util.Log.e("BRepository", "Error deserializing user document ${document.id}", e)
                    null
                }
            }.filter { (it.accountStatus.ifEmpty { "ACTIVE" }).equals("ACTIVE", ignoreCase = true) }
        } catch (e: Exception) {
            // On any failure the caller gets an empty list, which cannot be told apart from having
            // no active users.
            android.util.Log.e("BRepository", "Error getting active users directly from Firestore", e)
            emptyList()
        }
    }

    // Positive, non-zero Room id derived from the Firestore document id
    private fun stableRoomTransactionId(documentId: String): Int {
        // Masking the sign bit keeps the id non-negative, and a zero result becomes 1. For
        // example, a hash of -5 becomes 2147483643. The same document id always gives the same
        // Room id, but two different ids with equal hashes also get the same Room id.
        return (documentId.hashCode() and 0x7fffffff).let { if (it == 0) 1 else it }
    }

    /**
     * A Timestamp with seconds = 1 and nanoseconds = 500_000_000 gives 1500. A non-integer string
     * such as "12.5" gives 0, the same as an unknown type.
     */
    private fun timestampMillis(value: Any?): Long = when (value) {
        is Timestamp -> value.seconds * 1000L + value.nanoseconds / 1_000_000L
        is java.util.Date -> value.time
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    /**
     * Names are tried in the given order, and the first non-blank string or number wins. A number
     * is stringified as is, so 5.0 becomes "5.0". Returns "" when nothing matches.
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
     * A string that does not parse is skipped in favour of the next name. The 0.0 default means a
     * missing field and a stored zero look the same.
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
     * A value that converts to 0 counts as missing, so the next name is tried. That means a stored
     * 0 can never be returned, and a string field only counts if it holds whole-number millis.
     */
    private fun longField(doc: DocumentSnapshot, vararg names: String): Long = names
        .firstNotNullOfOrNull { name -> timestampMillis(doc.get(name)).takeIf { millis -> millis != 0L } }
        ?: 0L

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
     * Returns null when the document cannot be mapped. Any exception while reading fields drops
     * the document rather than the whole batch.
     */
    fun mapTransactionDocument(doc: DocumentSnapshot, ownerPhoneFallback: String?): TransactionItem? {
        return try {
            // The document id stands in for a missing or blank transactionId field.
            val transactionId = stringField(doc, "transactionId").ifBlank { doc.id }
            if (transactionId.isBlank()) return null
            // When no time field is usable, the current time is used instead, so mapping the same
            // document again gives it a new timestamp.
            val timestamp = longField(doc, "dateTimeMillis", "createdAt", "timestamp")
                .takeIf { it > 0L } ?: System.currentTimeMillis()
            val roomId = stableRoomTransactionId(transactionId)
            TransactionItem(
                id = roomId,
                phoneNumber = stringField(doc, "phoneNumber", "customerPhone").ifBlank { ownerPhoneFallback.orEmpty() },
                dateTimeMillis = timestamp,
                metalName = stringField(doc, "metalName", "metalType", "metal").ifBlank { "NPR Cash" },
                type = stringField(doc, "transactionType", "type").uppercase(),
                nprAmount = doubleField(doc, "nprAmount", "grossAmount", "amount"),
                amountGrams = doubleField(doc, "grams", "amountGrams"),
                status = stringField(doc, "status").ifBlank { "Completed" },
                paymentMethod = stringField(doc, "paymentMethod").takeIf { it.isNotBlank() },
                evidenceUrl = stringField(doc, "screenshot", "evidenceUrl").takeIf { it.isNotBlank() },
                referenceNumber = stringField(doc, "referenceNumber").ifBlank { transactionId },
                bankDetails = stringField(doc, "bankDetails").takeIf { it.isNotBlank() },
                description = stringField(doc, "reason", "description", "note").takeIf { it.isNotBlank() },
                userId = stringField(doc, "userId"),
                customerMeroGoldId = stringField(doc, "merogoldId", "customerMeroGoldId"),
                customerName = stringField(doc, "customerName", "fullName"),
                dateString = stringField(doc, "dateString"),
                processingFeeNpr = doubleField(doc, "processingFeeNpr", "feeAmount"),
                netAmountNpr = doubleField(doc, "netAmountNpr", "netAmount"),
                walletBalanceBeforeNpr = doubleField(doc, "walletBalanceBeforeNpr", "walletBefore"),
                walletBalanceAfterNpr = doubleField(doc, "walletBalanceAfterNpr", "walletAfter"),
                goldGrams = doubleField(doc, "goldGrams"),
                goldRatePerGram = doubleField(doc, "goldRate", "rate"),
                goldValueNpr = doubleField(doc, "goldValueNpr"),
                silverGrams = doubleField(doc, "silverGrams"),
                silverRatePerGram = doubleField(doc, "silverRate", "rate"),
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
                vaultLockPeriod = doubleField(doc, "vaultLockPeriodMonths").toInt(),
                vaultRewardPercent = doubleField(doc, "vaultRewardRatePercent"),
                vaultMaturityDate = stringField(doc, "vaultMaturityDateString"),
                projectedRewardGrams = doubleField(doc, "vaultProjectedRewardGrams"),
                projectedMaturityBalance = doubleField(doc, "vaultProjectedMaturityBalanceGrams"),
                giftType = stringField(doc, "giftType"),
                giftOccasion = stringField(doc, "giftOccasion"),
                giftNote = stringField(doc, "giftMessage"),
                giftRecipientName = stringField(doc, "giftRecipientName"),
                transactionId = transactionId,
                relatedModule = stringField(doc, "sourceModule"),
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
            null
        }
    }

}
