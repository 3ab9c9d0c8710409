/*
 * Starts live Firestore sync for the signed-in user by registering one snapshot listener per
 * collection (plus one for a single settings document), and stores each registration handle in a
 * field on the repository. Each listener turns its snapshot into model objects inside the
 * callback, dropping documents that fail to convert. It then hands the list to the matching apply
 * method in a coroutine on the repository's scope. Admins get whole collections, while customers
 * get queries filtered by their Firebase uid or, for referrals, their phone. Each registration has
 * its own try block, so a failure to register one listener doesn't stop the others.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.HomeAnnouncement
import com.example.data.model.InventoryItem
import com.example.data.model.NotificationEntry
import com.example.data.model.PlatformSettings
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RedemptionOrder
import com.example.data.model.ReferralConnection
import com.example.data.model.VaultItem
import com.example.data.model.toAuditLogEntrySafe
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal suspend fun BullionRepository.startLazySyncing(
    phoneNumber: String?,
    role: String?
) {
    // The current user is read once here; every value derived from it is captured by the listener
    // closures, so a later change of signed-in account has no effect on them until this function
    // runs again.
    val firebaseUser = FirebaseAuth.getInstance().currentUser
    // Phone precedence is the argument, then the auth phone, then an empty string; e.g. a null
    // argument with an auth phone of "+15550100" gives "+15550100".
    val safeCurrentPhone = phoneNumber ?: firebaseUser?.phoneNumber ?: ""
    val firebaseUid = firebaseUser?.uid ?: ""
    // The role check ignores case, so "admin" or "Admin" also count; otherwise admin status comes
    // from the signed-in email matching one fixed account after lowercasing.
    val isAdmin = role?.uppercase() == "ADMIN" ||
        firebaseUser?.email?.lowercase() == "admin@example.com"

    // Requires a signed-in user, and for a non-admin also a non-empty phone. Returning here
    // registers no listeners and leaves every registration field as it was.
    if (firebaseUser == null || (!isAdmin && safeCurrentPhone.isEmpty())) {
        Log.d("CustomerAuthTrace", "stage=lazy_listener_start_deferred | reason=auth_or_profile_not_authorized")
        return
    }

    try {
        // The null branch skips registration entirely, so transactionsListenerRegistration is only
        // assigned when a query exists.
        val txQuery = if (isAdmin) {
            firestore.collection("transactions")
        } else if (firebaseUid.isNotEmpty()) {
            firestore.collection("transactions").whereEqualTo("firebaseUid", firebaseUid)
        } else {
            null
        }
        txQuery?.let { query ->
            transactionsListenerRegistration = query.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.w("BRepository", "transactions sync fallback: ${e.message}")
                    return@addSnapshotListener
                }
                snapshot?.let {
                    // mapTransactionDocument gets null for admins and the customer's phone
                    // otherwise; documents for which it returns null are dropped from the list.
                    val mapped = it.documents.mapNotNull { doc ->
                        mapTransactionDocument(doc, if (isAdmin) null else safeCurrentPhone)
                    }
                    // Mapping runs in the callback itself, and only the apply step is moved into a
                    // coroutine on scope.
                    scope.launch { applyTransactions(mapped) }
                }
            }
        }
    } catch (e: Exception) {
        Log.w("BRepository", "Failed to register transactions sync", e)
    }

    try {
        val orderQuery = if (isAdmin) {
            firestore.collection("bullionOrders")
        } else if (firebaseUid.isNotEmpty()) {
            firestore.collection("bullionOrders").whereEqualTo("firebaseUid", firebaseUid)
        } else {
            null
        }
        orderQuery?.let { query ->
            ordersListenerRegistration = query.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.w("BRepository", "bullionOrders sync fallback: ${e.message}")
                    return@addSnapshotListener
                }
                snapshot?.let {
                    val mapped = it.documents.mapNotNull { doc ->
                        try {
                            // The try covers each document on its own, so one malformed order
                            // drops only itself, not the batch; syncFields is applied to each
                            // object that converts.
                            doc.toObject(RedemptionOrder::class.java)?.syncFields()
                        } catch (err: Exception) {
                            Log.e("POST_LOGIN_CRASH", "RedemptionOrder parsing exception in BullionRepository: ${err.message}", err)
                            null
                        }
                    }
                    scope.launch { applyOrders(mapped) }
                }
            }
        }
    } catch (e: Exception) {
        Log.w("BRepository", "Failed to register orders sync", e)
    }

    // The audit log listener is only registered for admins; for customers
    // auditLogsListenerRegistration is not touched here.
    if (isAdmin) {
        try { auditLogsListenerRegistration = firestore.collection("auditLogs")
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.w("BRepository", "auditLogs admin sync fallback: ${e.message}")
                    return@addSnapshotListener
                }
                snapshot?.let {
                    val mapped = it.documents.mapNotNull { doc ->
                        try {
                            doc.toAuditLogEntrySafe()
                        } catch (err: Exception) {
                        Log.e("POST_LOGIN_CRASH", "AuditLogEntry parsing exception in BullionRepository: ${err.message}", err)
                        null
                    }
                    }
                    scope.launch { applyAuditLogs(mapped) }
                }
            }
        } catch (e: Exception) { Log.w("BRepository", "Failed to register audit sync", e) }
    }

    try { inventoryListenerRegistration = firestore.collection("inventory").addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("BRepository", "inventory sync fallback: ${e.message}")
                return@addSnapshotListener
            }
            snapshot?.let {
                // Conversion failures are dropped without logging. Only a non-empty result is
                // applied, so an empty collection, or one where every document fails, leaves the
                // earlier inventory in place. The other list listeners apply empty lists too.
                val mapped = it.documents.mapNotNull { doc -> try { doc.toObject(InventoryItem::class.java)?.syncFields() } catch (err: Exception) { null } }
                if (mapped.isNotEmpty()) scope.launch { applyInventory(mapped) }
            }
        }
    } catch (e: Exception) { Log.w("BRepository", "Failed to register inventory sync", e) }

    // This listens to one fixed document, and it is the same for admins and customers.
    try { settingsListenerRegistration = firestore.collection("settings").document("DEFAULT_CONFIG")
            .addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("BRepository", "settings sync fallback: ${e.message}")
                return@addSnapshotListener
            }
            // A missing document, or one whose conversion yields null, produces no update, so the
            // last applied settings remain.
            if (snapshot != null && snapshot.exists()) {
                snapshot.toObject(PlatformSettings::class.java)?.syncFields()?.let {
                    scope.launch { applySettings(it) }
                }
            }
        }
    } catch (e: Exception) { Log.w("BRepository", "Failed to register settings sync", e) }

    // Rate history is unfiltered for every user, and a document that fails to convert is dropped
    // without logging.
    try { rateHistoryListenerRegistration = firestore.collection("rateHistory").addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("BRepository", "rateHistory sync fallback: ${e.message}")
                return@addSnapshotListener
            }
            snapshot?.let {
                val mapped = it.documents.mapNotNull { doc -> try { doc.toObject(RateHistoryEntry::class.java)?.syncFields() } catch (err: Exception) { null } }
                scope.launch { applyRateHistory(mapped) }
            }
        }
    } catch (e: Exception) { Log.w("BRepository", "Failed to register rate history sync", e) }

    try {
        // Admin notifications are the ones addressed with userId "ADMIN"; customers match on
        // firebaseUid instead.
        val notificationsQuery = if (isAdmin) {
            firestore.collection("notifications").whereEqualTo("userId", "ADMIN")
        } else if (firebaseUid.isNotEmpty()) {
            firestore.collection("notifications").whereEqualTo("firebaseUid", firebaseUid)
        } else {
            null
        }
        notificationsQuery?.let { query ->
            notificationsListenerRegistration = query.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.e("POST_LOGIN_CRASH", "Firestore global notifications sync error. File: BullionRepository.kt, Line: 747. Error: ${e.message}", e)
                    return@addSnapshotListener
                }
                snapshot?.let {
                    val mapped = it.documents.mapNotNull { doc ->
                        try {
                            doc.toObject(NotificationEntry::class.java)?.let { entry ->
                                val resolvedId = doc.getString("id") ?: doc.getString("notificationId") ?: doc.id
                                val resolvedNotificationId = doc.getString("notificationId") ?: doc.getString("id") ?: doc.id
                                // userId and phoneNumber fill in for each other, so a document
                                // with only a phone gets that phone as its userId too.
                                val rUserId = doc.getString("userId") ?: doc.getString("phoneNumber") ?: ""
                                var rPhone = doc.getString("phoneNumber") ?: doc.getString("userId") ?: ""
                                // Paired fields mirror each other with the first present value
                                // winning; e.g. only isRead=true gives both read flags true.
                                // timestamp/createdAt and sourceModule/category pair the same way,
                                // defaulting to 0 or empty.
                                val rRead = doc.getBoolean("read") ?: doc.getBoolean("isRead") ?: false
                                val rIsRead = doc.getBoolean("isRead") ?: doc.getBoolean("read") ?: false
                                val rTimestamp = doc.getLong("timestamp") ?: doc.getLong("createdAt") ?: 0L
                                val rCreatedAt = doc.getLong("createdAt") ?: doc.getLong("timestamp") ?: 0L
                                val rType = doc.getString("type") ?: ""
                                val rSourceModule = doc.getString("sourceModule") ?: doc.getString("category") ?: ""
                                val rCategory = doc.getString("category") ?: doc.getString("sourceModule") ?: ""
                                
                                // Broadcast targets are not real phone numbers
                                if (rPhone == "ADMIN" || rPhone == "PUBLIC" || rPhone == "ALL") {
                                    // Only the phone is cleared; rUserId keeps the raw marker such
                                    // as "ADMIN".
                                    rPhone = ""
                                }
                                val rCustomerName = doc.getString("customerName") ?: ""
                                val rActionType = doc.getString("actionType") ?: ""
                                val rActionData = doc.getString("actionData") ?: ""
                                val rTimestampReadable = doc.getString("timestampReadable") ?: ""
                                // A missing priority defaults to "NORMAL", and a missing
                                // deliveryStatus (below) defaults to "PENDING".
                                val rPriority = doc.getString("priority") ?: "NORMAL"
                                val rRelatedTxId = doc.getString("relatedTransactionId") ?: ""
                                val rRelatedPlanId = doc.getString("relatedPlanId") ?: ""
                                val rRelatedVaultId = doc.getString("relatedVaultId") ?: ""
                                val rRelatedOrderId = doc.getString("relatedOrderId") ?: ""
                                val rRelatedRequestId = doc.getString("relatedRequestId") ?: ""
                                val rRecipientPhone = doc.getString("recipientPhone") ?: ""
                                val rRecipientUserId = doc.getString("recipientUserId") ?: ""
                                val rCreatedBy = doc.getString("createdBy") ?: ""
                                val rBroadcastId = doc.getString("broadcastId") ?: ""
                                val rDeliveryStatus = doc.getString("deliveryStatus") ?: "PENDING"

                                // copy replaces what toObject produced for these fields with the
                                // resolved values, so the fallback logic above decides the final
                                // values.
                                entry.copy(
                                    id = resolvedId,
                                    userId = rUserId,
                                    type = rType,
                                    isReadStatus = rRead,
                                    timestamp = rTimestamp,
                                    notificationId = resolvedNotificationId,
                                    phoneNumber = rPhone,
                                    customerName = rCustomerName,
                                    category = rCategory,
                                    actionType = rActionType,
                                    actionData = rActionData,
                                    isAlreadyRead = rIsRead,
                                    createdAt = rCreatedAt,
                                    timestampReadable = rTimestampReadable,
                                    priority = rPriority,
                                    sourceModule = rSourceModule,
                                    relatedTransactionId = rRelatedTxId,
                                    relatedPlanId = rRelatedPlanId,
                                    relatedVaultId = rRelatedVaultId,
                                    relatedOrderId = rRelatedOrderId,
                                    relatedRequestId = rRelatedRequestId,
                                    recipientPhone = rRecipientPhone,
                                    recipientUserId = rRecipientUserId,
                                    createdBy = rCreatedBy,
                                    broadcastId = rBroadcastId,
                                    deliveryStatus = rDeliveryStatus
                                )
                            }
                        } catch (err: Exception) {
                            Log.e("POST_LOGIN_CRASH", "NotificationEntry deserialization exception: global notifications. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 752. Error: ${err.message}", err)
                            null
                        }
                    }
                    scope.launch { applyNotifications(mapped) }
                }
            }
        }
        // For customers, the two other notification registration fields are set to null; this
        // function registers no listener for either of them.
        if (!isAdmin) {
            notificationsPhoneListenerRegistration = null
            notificationsRecipientPhoneListenerRegistration = null
        }
    } catch (e: Exception) {
        Log.w("BRepository", "Failed to register notifications sync", e)
    }


    try {
        // Vault queries follow the same rule as transactions: everything for admins, and documents
        // matching firebaseUid for customers.
        val vaultsQuery = if (isAdmin) {
            firestore.collection("vaults")
        } else if (firebaseUid.isNotEmpty()) {
            firestore.collection("vaults").whereEqualTo("firebaseUid", firebaseUid)
        } else {
            null
        }
        vaultsQuery?.let { query ->
            vaultsListenerRegistration = query.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.e("POST_LOGIN_CRASH", "Firestore vaults sync error. File: BullionRepository.kt, Line: 892. Error: ${e.message}", e)
                    return@addSnapshotListener
                }
                snapshot?.let {
                    val mapped = it.documents.mapNotNull { doc ->
                        try {
                            // Each vault gets syncFields after conversion; a failure is logged
                            // with the document id and only that document is skipped.
                            doc.toObject(VaultItem::class.java)?.syncFields()
                        } catch (err: Exception) {
                            Log.e("POST_LOGIN_CRASH", "VaultItem deserialization exception: vaults collection. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 897. Error: ${err.message}", err)
                            null
                        }
                    }
                    scope.launch { applyVaults(mapped) }
                }
            }
        }
    } catch (e: Exception) {
        Log.w("BRepository", "Failed to register vaults sync", e)
    }

    try { homeAnnouncementsListenerRegistration = firestore.collection("home_announcements").addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("BRepository", "home_announcements sync fallback: ${e.message}")
                return@addSnapshotListener
            }
            snapshot?.let {
                val mapped = it.documents.mapNotNull { doc ->
                    try { doc.toObject(HomeAnnouncement::class.java)?.syncFields() } catch (err: Exception) { null }
                }
                // UNDISPATCHED makes applyAnnouncements run on the callback's thread up to its
                // first suspension point, instead of being queued like the other apply calls.
                scope.launch(start = CoroutineStart.UNDISPATCHED) { applyAnnouncements(mapped) } // takes its turn at once
            }
        }
    } catch (e: Exception) { Log.w("BRepository", "Failed to register home_announcements sync", e) }

    // The connections this customer referred (the Rewards tab lists them), or all of them for an admin.
    try {
        // Customers are filtered by referrerPhone rather than uid, which depends on
        // safeCurrentPhone being non-empty, as the guard at the top requires for non-admins.
        val referralsQuery = if (isAdmin) firestore.collection("referrals") else firestore.collection("referrals").whereEqualTo("referrerPhone", safeCurrentPhone)
        referralsListenerRegistration = referralsQuery.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("BRepository", "referrals sync fallback: ${e.message}")
                return@addSnapshotListener
            }
            snapshot?.let {
                // Referral objects are used as converted, without a syncFields step, and
                // conversion failures are dropped silently.
                val mapped = it.documents.mapNotNull { doc -> try { doc.toObject(ReferralConnection::class.java) } catch (err: Exception) { null } }
                scope.launch { applyReferrals(mapped) }
            }
        }
    } catch (e: Exception) { Log.w("BRepository", "Failed to register referrals sync", e) }
}
