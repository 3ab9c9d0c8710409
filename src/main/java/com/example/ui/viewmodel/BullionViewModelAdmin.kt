/*
 * Admin-panel operations of the view model: one function mirrors whole Firestore collections into
 * the local cache, and the others change customer accounts or settle wallet requests. Profile
 * changes go through changeCustomer, which loads the profile, applies a copying lambda, saves
 * through the repository, notifies the customer and writes an audit entry. reportCustomerChange
 * wraps that step on the IO dispatcher and hands the outcome to success or failure callbacks on
 * the main thread. Wallet settlement writes the balance change and both request documents in one
 * Firestore batch, and only after the commit updates the local row. Most failures come back as
 * Result values, callbacks or log lines rather than as thrown exceptions.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.HomeAnnouncement
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.PlatformSettings
import com.example.data.model.QrTransfer
import com.example.data.model.RedemptionOrder
import com.example.data.model.ReferralConnection
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.data.model.toAuditLogEntrySafe
import com.example.data.repository.FirestoreProfileMapper
import com.example.util.PasswordHasher
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// Bodies of the admin-panel members of BullionViewModel.

/**
 * The admin's listeners on the whole collections; each snapshot is written to the local cache
 * through launchAdminCacheWrite, so the panel's lists follow Firestore.
 */
internal fun BullionViewModel.runStartAdminFirestoreSync(): List<ListenerRegistration> {
    val db = FirebaseFirestore.getInstance()
    // Each listener logs an error and writes nothing; otherwise write turns the snapshot into a
    // suspend block that launchAdminCacheWrite runs under the collection's name. For most
    // collections the documents are mapped right here in the listener callback, but the referrals
    // and qr_transfers blocks map them only when the block runs.
    fun listen(collection: String, write: (QuerySnapshot) -> (suspend () -> Unit)) =
        db.collection(collection).addSnapshotListener { snapshot, e ->
            if (e != null) Log.w("AdminSync", "$collection listener failed: ${e.message}")
            else if (snapshot != null) launchAdminCacheWrite(collection, write(snapshot))
        }
    // The caller keeps these twelve registrations to remove the listeners later. Profile documents
    // that throw while mapping are dropped by runCatching, and documents in the other collections
    // are dropped when their mapping returns null.
    return listOf(
        listen("users") { s ->
            BullionViewModelStartAdminFirestoreSyncRegLambda1(s.documents.mapNotNull { runCatching { FirestoreProfileMapper.fromDocument(it) }.getOrNull() }, this)::invoke
        },
        listen("transactions") { s -> AdminSyncTransactions(s.documents.mapNotNull { repository.mapTransactionDocument(it, null) }, this)::invoke },
        listen("bullionOrders") { s -> AdminSyncRedemptionOrders(s.documents.mapNotNull { it.toObject(RedemptionOrder::class.java)?.syncFields() }, this)::invoke },
        listen("auditLogs") { s -> AdminSyncAuditLogs(s.documents.mapNotNull { it.toAuditLogEntrySafe() }, this)::invoke },
        listen("inventory") { s -> AdminSyncInventoryItems(this, s.documents.mapNotNull { it.toObject(InventoryItem::class.java)?.syncFields() })::invoke },
        listen("vaults") { s -> AdminSyncVaultItems(s.documents.mapNotNull { it.toObject(VaultItem::class.java)?.syncFields() }, this)::invoke },
        listen("referrals") { s -> { repository.applyReferrals(s.documents.mapNotNull { it.toObject(ReferralConnection::class.java) }) } },
        listen("home_announcements") { s -> AdminSyncHomeAnnouncements(s.documents.mapNotNull { it.toObject(HomeAnnouncement::class.java)?.syncFields() }, this)::invoke },
        listen("qr_transfers") { s -> { s.documents.mapNotNull { it.toObject(QrTransfer::class.java) }.forEach { repository.bullionDao.insertQrTransfer(it) } } },
        listen("rates") { s -> BullionViewModelStartAdminFirestoreSyncRegLambda10(this, s.documents.mapNotNull { it.toObject(MetalPrice::class.java)?.syncFields() })::invoke },
        // The notifications addressed to the admin team; "read" is the stored name of the read flag.
        db.collection("notifications").whereEqualTo("userId", "ADMIN").addSnapshotListener { s, _ ->
            val list = s?.documents?.mapNotNull { d ->
                d.toObject(NotificationEntry::class.java)?.copy(isReadStatus = d.getBoolean("read") == true, isAlreadyRead = d.getBoolean("read") == true)
            } ?: return@addSnapshotListener
            // A null snapshot, which Firestore passes on a listener error that this listener does
            // not log, returns before any write. A missing read field counts as unread, because
            // only an explicit true passes the check.
            launchAdminCacheWrite("notifications") { repository.applyNotifications(list) }
        },
        db.collection("settings").document("DEFAULT_CONFIG").addSnapshotListener { s, _ ->
            val settings = s?.toObject(PlatformSettings::class.java)?.syncFields() ?: return@addSnapshotListener
            // This listener watches a single document, so a missing document maps to null and
            // returns early, leaving the cached settings unchanged.
            launchAdminCacheWrite("settings", AdminSyncPlatformSettings(this, settings)::invoke)
        },
    )
}

// Loads the customer, applies the change, saves it (local cache and Firestore) and tells the customer.
private suspend fun BullionViewModel.changeCustomer(phone: String, title: String, message: String, change: (UserProfile) -> UserProfile): UserProfile {
    // The not-found message becomes the failure text that reportCustomerChange hands to its
    // failure callback.
    val profile = repository.getUserProfileDirect(phone) ?: throw Exception("Customer $phone was not found.")
    // The change works on a copy, so the repository gets both the unchanged original and the
    // updated profile.
    val updated = change(profile.copy())
    repository.updateUserProfileFields(profile, updated)
    // The notification is sent after the save, so if sending throws, the saved change stays while
    // the caller still sees a failure.
    repository.sendNotification(userId = phone, title = title, message = message, type = "SECURITY", createdBy = "ADMIN")
    // The audit entry records only accountStatus before and after, so a change that leaves the
    // status alone logs the same value twice.
    logAuditAction("Admin", "$title: $phone", profile.accountStatus, updated.accountStatus)
    return updated
}

// A frozen account is refused by every secure server operation until it is unfrozen.
internal suspend fun BullionViewModel.runToggleFreezeAccount(phone: String) {
    try {
        // If the profile is missing, frozen reads as false, and changeCustomer then throws
        // not-found, which the catch below only logs.
        val frozen = repository.getUserProfileDirect(phone)?.isFrozen == true
        changeCustomer(phone, if (frozen) "Account Reactivated" else "Account Frozen",
            if (frozen) "Your MeroGold account is active again." else "Your MeroGold account has been frozen. Please contact support.") {
            // Example: an account with isFrozen = true becomes isFrozen = false with status
            // "ACTIVE"; an unfrozen one becomes true with "FROZEN".
            it.copy(isFrozen = !frozen, accountStatus = if (frozen) "ACTIVE" else "FROZEN")
        }
    } catch (e: Exception) {
        Log.e("BViewModel", "toggleFreezeAccount failed", e)
    }
}

// Runs a customer change and reports its outcome on the main thread.
internal suspend fun BullionViewModel.reportCustomerChange(
    phone: String, title: String, message: String, success: suspend () -> Unit, failure: suspend (Exception) -> Unit, change: (UserProfile) -> UserProfile
) = withContext(Dispatchers.IO) {
    // Only exceptions from changeCustomer are caught; an exception thrown by the success or
    // failure callback itself propagates to the caller.
    val error = try {
        changeCustomer(phone, title, message, change); null
    } catch (e: Exception) {
        e
    }
    // The callbacks always run on the main thread, so they may touch UI state.
    withContext(Dispatchers.Main) { if (error == null) success() else failure(error) }
}

internal suspend fun BullionViewModel.runUpdateKycStatus(phone: String, newStatus: String, reason: String, onComplete: (Boolean, String) -> Unit) {
    // Any status other than "APPROVED" takes the rejection branch below, which stores the reason.
    val approved = newStatus == "APPROVED"
    var stored = false
    // The title is built from the status, for example "REJECTED" becomes "KYC Rejected".
    reportCustomerChange(phone, "KYC ${newStatus.lowercase().replaceFirstChar { it.uppercase() }}",
        if (approved) "Your KYC is verified. All MeroGold services are now open to you." else "Your KYC was not accepted: $reason",
        { stored = true; onComplete(true, "KYC of $phone set to $newStatus.") }, { onComplete(false, it.message ?: "Update failed") }) {
        val now = System.currentTimeMillis()
        if (approved) it.copy(kycStatus = newStatus, status = newStatus, kycApprovedAt = now, kycApprovedBy = "Admin", kycRejectionReason = "")
        else it.copy(kycStatus = newStatus, status = newStatus, kycRejectedAt = now, kycRejectedBy = "Admin", kycRejectionReason = reason, rejectionReason = reason)
    }
    // stored becomes true only when the success callback ran, which means the profile was saved.
    // The referral rewards are paid after onComplete has already reported success.
    if (approved && stored) payReferralRewards(phone)
}

/**
 * Creates a customer account with a temporary password (the customer signs in with the phone
 * number and changes it). [note] is kept as the admin's note; [extraDetails] holds the fields of
 * the account type (personal, business or corporate) by their profile names.
 */
internal suspend fun BullionViewModel.runCreateAccountByAdmin(
    roleType: String, phone: String, email: String, password: String, fullName: String, note: String, extraDetails: Map<String, String>
): Result<UserProfile> = withContext(Dispatchers.IO) {
    try {
        // The number is normalised before the length check, the duplicate check and storage, so
        // every step uses the same key.
        val cleanPhone = normalizeNepalPhoneNumber(phone)
        if (cleanPhone.length != 10) throw Exception("Enter a 10-digit mobile number.")
        // Example: a password of "12345" fails here because it is shorter than 6 characters.
        if (fullName.isBlank() || password.length < 6) throw Exception("A name and a temporary password of at least 6 characters are required.")
        // This duplicate check reads the repository before the insert; nothing here holds a lock
        // between the check and the insert.
        if (repository.getUserProfileDirect(cleanPhone) != null) throw Exception("$cleanPhone already has an account.")
        // Looks up an extra detail by its profile name and falls back to default, which is empty
        // except for nationality.
        fun e(key: String, default: String = "") = extraDetails[key] ?: default
        // The password is stored only as its hash. The display name is copied to businessName for
        // "BUSINESS" and to orgName for "CORPORATE".
        val profile = UserProfile(
            phoneNumber = cleanPhone, password = PasswordHasher.hash(password), fullName = fullName.trim(), email = email.trim(),
            accountType = roleType, applicantType = roleType, adminNote = note, createdAt = System.currentTimeMillis(),
            userId = generateNextMeroGoldId(roleType, repository.getAllUsersDirect()),
            businessName = if (roleType == "BUSINESS") fullName.trim() else "", orgName = if (roleType == "CORPORATE") fullName.trim() else "",
            dob = e("dob"), nationality = e("nationality", "Nepali"), citizenshipNumber = e("citizenshipNumber"),
            permanentAddress = e("permanentAddress"), currentAddress = e("currentAddress"),
            businessRegistrationNumber = e("businessRegistrationNumber"), businessPAN = e("businessPAN"), businessMobile = e("businessMobile"),
            businessEmail = e("businessEmail"), repName = e("repName"), repMobile = e("repMobile"), repCitizenshipNumber = e("repCitizenshipNumber"),
            orgRegNumber = e("orgRegNumber"), orgTaxNumber = e("orgTaxNumber"), orgMobile = e("orgMobile"), orgEmail = e("orgEmail"),
            corpRepName = e("corpRepName"), corpRepDesignation = e("corpRepDesignation"), corpRepMobile = e("corpRepMobile"),
        )
        repository.insertUserProfile(profile)
        // The audit entry records the new userId as the after value.
        logAuditAction("Admin", "Created $roleType account $cleanPhone", "", profile.userId)
        // Re-reads the stored profile so the caller sees what the repository kept, and falls back
        // to the built profile if the read returns null.
        Result.success(repository.getUserProfileDirect(cleanPhone) ?: profile)
    } catch (e: Exception) {
        Result.failure(e)
    }
}

/**
 * Approves or rejects a pending deposit or withdrawal request. An approved deposit credits the
 * wallet; an approved withdrawal pays out the amount the request reserved, a rejected one
 * releases it. The request, its copy and the balance change are written in one batch.
 */
internal suspend fun BullionViewModel.runSettleWalletRequest(id: Int, type: String, approve: Boolean): Result<String> = withContext(Dispatchers.IO) {
    try {
        // The request is looked up in the first emission of the local transactions flow, matched
        // on both the numeric id and the type.
        val tx = repository.allTransactions.first().firstOrNull { it.id == id && it.transactionType == type }
            ?: throw Exception("Request not found.")
        // The check ignores case, so "pending" and "PENDING" both pass; any other status stops the
        // settlement.
        if (!tx.status.equals("Pending", ignoreCase = true)) throw Exception("This request is already ${tx.status}.")
        val deposit = type == "DEPOSIT"
        val amount = tx.nprAmount
        val status = if (approve) "Completed" else "Rejected"
        val now = System.currentTimeMillis()
        val db = FirebaseFirestore.getInstance()
        val batch = db.batch()
        // Example with an amount of 5,000: an approved deposit adds 5,000 to nprBalance; a
        // rejected deposit changes no balance; an approved withdrawal takes 5,000 from both
        // nprBalance and reservedNpr; a rejected withdrawal only releases the 5,000 from
        // reservedNpr.
        val balance = when {
            deposit -> if (approve) mapOf("nprBalance" to FieldValue.increment(amount)) else emptyMap()
            approve -> mapOf("nprBalance" to FieldValue.increment(-amount), "reservedNpr" to FieldValue.increment(-amount))
            else -> mapOf("reservedNpr" to FieldValue.increment(-amount))
        }
        // The merge option updates only these fields and leaves the rest of the user document
        // alone, and the increments apply on the server.
        if (balance.isNotEmpty()) batch.set(db.collection("users").document(tx.phoneNumber), balance + ("updatedAt" to now), SetOptions.merge())
        val change = mapOf("status" to status, "approvedBy" to "Admin", "approvedAt" to now, "updatedAt" to now)
        // The Firestore document id is the transactionId, or the numeric id as text when
        // transactionId is empty.
        val docId = tx.transactionId.ifEmpty { tx.id.toString() }
        batch.set(db.collection("transactions").document(docId), change, SetOptions.merge())
        batch.set(db.collection(if (deposit) "depositRequests" else "withdrawalRequests").document(docId), change, SetOptions.merge())
        // The local row is updated only after the commit succeeds, so a failed commit leaves the
        // request "Pending" in the cache.
        batch.commit().await()
        repository.bullionDao.updateTransaction(tx.copy(status = status, approvedBy = "Admin", approvedAt = now, updatedAt = now))
        val what = if (deposit) "deposit" else "withdrawal"
        // Example: an amount of 12345.5 is formatted as "12,345.50".
        val text = "Your $what of Rs. ${"%,.2f".format(amount)} was ${if (approve) "approved" else "rejected"}."
        // The title capitalises the kind and appends the status, for example "Withdrawal
        // Rejected".
        repository.sendNotification(userId = tx.phoneNumber, title = "${what.replaceFirstChar { it.uppercase() }} $status", message = text,
            type = type, relatedTransactionId = docId, createdBy = "ADMIN")
        logAuditAction("Admin", "${if (approve) "Approved" else "Rejected"} $what $docId", "Pending", status)
        Result.success(text)
    } catch (e: Exception) {
        Log.e("BViewModel", "settle $type $id failed", e)
        Result.failure(e)
    }
}

/**
 * Stores the business KYC status as given and reports through the business callbacks on the main
 * thread.
 */
internal suspend fun BullionViewModel.runUpdateBusinessKycStatus(phone: String, newStatus: String, onComplete: (Boolean, String) -> Unit) =
    reportCustomerChange(phone, "Business KYC $newStatus", "Your dealer profile is now $newStatus.",
        { businessKycStatusSuccess(onComplete, newStatus) }, { businessKycStatusFailure(onComplete, it) }) { it.copy(businessKycStatus = newStatus) }

/**
 * Same flow as the business variant, but it writes corporateKycStatus.
 */
internal suspend fun BullionViewModel.runUpdateCorporateKycStatus(phone: String, newStatus: String, onComplete: (Boolean, String) -> Unit) =
    reportCustomerChange(phone, "Corporate KYC $newStatus", "Your corporate profile is now $newStatus.",
        { corporateKycStatusSuccess(onComplete, newStatus) }, { corporateKycStatusFailure(onComplete, it) }) { it.copy(corporateKycStatus = newStatus) }

internal suspend fun BullionViewModel.runToggleAuthorizedRedemptionStatus(phone: String, authorized: Boolean, onComplete: (Boolean, String) -> Unit) =
    reportCustomerChange(phone, "Redemption Centre",
        if (authorized) "You are now an authorised redemption centre." else "Your redemption-centre authorisation was withdrawn.",
        { bullionViewModelToggleAuthorizedRedemptionStatus1_1(onComplete, authorized) }, { bullionViewModelToggleAuthorizedRedemptionStatus1_2(onComplete, it) }) {
        // Withdrawing the authorisation sets redemptionCenterStatus to the literal "none".
        it.copy(isRedemptionCenter = authorized, redemptionCenterStatus = if (authorized) "APPROVED" else "none")
    }

// accountCategory is a MerogoldRole name (BROKER or a partner role), kept as the profile's roleType.
internal suspend fun BullionViewModel.runEnrollBrokerOrPartner(targetPhone: String, accountCategory: String, onComplete: (Boolean, String) -> Unit) =
    reportCustomerChange(targetPhone, "Partner Enrolment", "You are now enrolled as $accountCategory.",
        { reportBrokerOrPartnerEnrolled(onComplete, targetPhone, accountCategory) }, { reportBrokerOrPartnerEnrollmentFailed(onComplete, it) }) {
        // The category string is stored unchanged, and partnerStatus is set to "active" on every
        // enrolment.
        it.copy(roleType = accountCategory, partnerStatus = "active")
    }
