/*
 * Keeps the signed-in customer's session and the admin panel's data in one AndroidViewModel. The
 * phone in _loggedInUserPhone, restored from shared preferences, drives the per-user flows through
 * flatMapLatest or transformLatest: a new phone replaces every per-user stream, and null empties
 * them. All StateFlows are started eagerly in viewModelScope with empty defaults. Customer actions
 * validate their input, require the device to be online and call repository callables on IO with
 * idempotency keys. Other actions are launched in viewModelScope and answer through callbacks.
 * Each successful sign-in path binds the profile to the Firebase auth user, saves the session,
 * then calls onSignedIn.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.db.AppDatabase
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.repository.BullionRepository
import com.example.util.MeroGoldSecureVerification
import com.example.util.PasswordHasher
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The app's one view model: the signed-in customer's state as StateFlows and the actions the
 * screens call. The pieces in this package (`fun BullionViewModel.x`) hold the bodies of several
 * members and are called from here.
 */
class BullionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the Room DAO singleton, with one repository per view model. Its listeners are
     * stopped in onCleared and on logout.
     */
    val repository: BullionRepository = BullionRepository(AppDatabase.getInstance(application).bullionDao())

    /**
     * Keys used here are session_phone plus biometric_phone, biometric_email and biometric_token.
     */
    private val prefs = application.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE)

    // The session survives restarts through session_phone (written by loginAndSaveSession).
    internal val _loggedInUserPhone = MutableStateFlow(prefs.getString("session_phone", null))
    val loggedInUserPhone: StateFlow<String?> = _loggedInUserPhone.asStateFlow()

    /**
     * The time of the last last-active write, used as the throttle in updateLastActive. Starting
     * at 0 means the first call always writes.
     */
    internal var lastActiveAtFirestoreUpdate: Long = 0L

    /**
     * Chooses between the admin and customer paths in markAllNotificationsAsRead and
     * markSupportMessagesAsSeen. Logout resets it to false.
     */
    private val _isAdminMode = MutableStateFlow(false)
    val isAdminMode: StateFlow<Boolean> = _isAdminMode.asStateFlow()

    /**
     * Kept in memory only, keyed by the operation and basis joined with "|". Keys are lost when
     * the view model is cleared or the app restarts.
     */
    private val idempotencyKeys = mutableMapOf<String, String>()

    /**
     * Returned by resolveCustomerProfile. Its reference is the Firestore document passed to
     * setAuthorizedCustomerProfileDocument.
     */
    data class CustomerProfileResolution(
        val profile: UserProfile,
        val path: String,
        val reference: DocumentReference
    )

    /**
     * Any upstream error goes to emitFallbackMetalPrices. The flow starts as an empty list until
     * prices arrive.
     */
    val metalPrices: StateFlow<List<MetalPrice>> = BullionViewModelMap1Flow(repository.metalPrices)
        .catch { emitFallbackMetalPrices(this, it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * transformLatest cancels the previous phone's profile work as soon as the phone changes. The
     * result is cast back from Any? and starts as null.
     */
    @Suppress("UNCHECKED_CAST")
    val userProfile: StateFlow<UserProfile?> = _loggedInUserPhone
        .transformLatest<String?, Any?> { UserProfileFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as UserProfile? }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // Metal holdings valued at the sell rate, i.e. what they would fetch now.
    val portfolioValue: StateFlow<Double> = combine(userProfile, metalPrices) { profile, prices ->
        if (profile == null) 0.0 else {
            // The ids GOLD_24K and SILVER_999 are looked up. A missing price counts as 0, so that
            // metal adds nothing. For example, 2 g of gold at a sell price of 15000 per gram plus
            // 10 g of silver at 200 gives 30000 + 2000 = 32000.
            val gold = prices.firstOrNull { it.id == "GOLD_24K" }?.effectiveSellPricePerGram() ?: 0.0
            val silver = prices.firstOrNull { it.id == "SILVER_999" }?.effectiveSellPricePerGram() ?: 0.0
            profile.goldBalanceGrams * gold + profile.silverBalanceGrams * silver
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0.0)

    /**
     * Switches to the new phone's transactions whenever the phone changes, in the same way as
     * userProfile.
     */
    @Suppress("UNCHECKED_CAST")
    val userTransactions: StateFlow<List<TransactionItem>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { TransactionsFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<TransactionItem> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * A null phone gives an empty list. After catch handles an error the flow completes, so the
     * StateFlow keeps its last value.
     */
    val userNotifications: StateFlow<List<NotificationEntry>> = _loggedInUserPhone
        .flatMapLatest { phone -> if (phone == null) flowOf(emptyList()) else repository.getNotificationsForUser(phone) }
        .catch { userNotificationsFailed(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The count is derived from userNotifications and starts at 0.
     */
    val unreadNotificationCount: StateFlow<Int> = BullionViewModelMap3Flow(userNotifications)
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    init {
        viewModelScope.launch {
            // A restored session finds its cloud profile again before the listeners start.
            val phone = _loggedInUserPhone.value
            // A cloud profile is looked up only when both the saved phone and a current Firebase
            // user exist.
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            if (phone != null && uid != null) withContext(Dispatchers.IO) {
                resolveCustomerProfile(uid, phone)?.let { repository.setAuthorizedCustomerProfileDocument(it.reference, phone) }
            }
            // Starts or stops the repository's Firestore listeners as the signed-in profile changes.
            userProfile.collect(ProfileSyncCollector(this@BullionViewModel))
        }
    }

    override fun onCleared() {
        // The repository listeners are stopped before the superclass clears viewModelScope.
        repository.stopSyncing()
        super.onCleared()
    }

    // ---------------------------------------------------------------- helpers used by the pieces

    fun userProfileAction(): suspend (UserProfile?) -> Unit = { userProfileLoaded(it, this) }

    fun debugCustomerAuth(event: String, fields: Map<String, Any?>) {
        // Logs one line such as "stage=x | a=1 | b=null", keeping the map's order.
        Log.d("CustomerAuthTrace", "stage=$event | " + fields.entries.joinToString(" | ") { "${it.key}=${it.value}" })
    }

    /**
     * Keeps the first four and last four characters. A uid shorter than eight characters overlaps
     * itself, so "abcdef" becomes "abcd?cdef".
     */
    fun maskUidForLog(uid: String): String = uid.take(4) + "?" + uid.takeLast(4)

    // Keeps the last ten digits, so "+977 98-1234-5678" becomes "9812345678".
    fun normalizeNepalPhoneNumber(raw: String): String {
        val digits = raw.filter { it.isDigit() }
        // Fewer than ten digits are returned unchanged, and callers then reject them by length.
        // For example, "98123" stays "98123".
        return if (digits.length >= 10) digits.takeLast(10) else digits
    }

    @Suppress("DEPRECATION")
    fun isDeviceOnline(): Boolean {
        val cm = getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Uses the deprecated activeNetworkInfo. No active network counts as offline.
        return cm.activeNetworkInfo?.isConnected == true
    }

    // A key stays the same for one operation and basis until cleared, so a retried request is not
    // executed twice by the server.
    fun idempotencyKeyFor(operation: String, basis: List<String>): String =
        idempotencyKeys.getOrPut(operation + "|" + basis.joinToString("|")) { UUID.randomUUID().toString() }

    fun clearIdempotencyKey(operation: String, basis: List<String>) {
        // The operation and basis must match the ones passed to idempotencyKeyFor exactly, or a
        // different entry is removed.
        idempotencyKeys.remove(operation + "|" + basis.joinToString("|"))
    }

    /**
     * Falls back to "unknown-device" when ANDROID_ID is null.
     */
    fun deviceId(): String =
        Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown-device"

    // ---------------------------------------------------------------- sign-in and session

    internal suspend fun resolveCustomerProfile(authUid: String, normalizedPhone: String): CustomerProfileResolution? {
        val baseDb = FirebaseFirestore.getInstance()
        // Shared with both lookup attempts and logged when neither finds a profile.
        val uidMismatchFound = Ref.BooleanRef()
        // Maps each of firebaseUid, authUid and uid to whether that field of the document equals
        // the auth uid.
        val uidFieldMatches = { uid: String, doc: DocumentSnapshot ->
            listOf("firebaseUid", "authUid", "uid").associateWith { doc.getString(it) == uid }
        }
        val hasAnyUidMatch = { matches: Map<String, Boolean> -> matches.values.any { it } }
        // The phone document is tried first, and the auth-uid document only when that gives null.
        val resolution = phoneDocumentAttempt(baseDb, normalizedPhone, authUid, uidMismatchFound, uidFieldMatches, hasAnyUidMatch)
            ?: authUidDocumentAttempt(baseDb, authUid, normalizedPhone, uidMismatchFound, uidFieldMatches, hasAnyUidMatch)
        if (resolution == null) {
            // The three diagnostic Firestore reads run only on this failure path, purely for the
            // log line.
            debugCustomerAuth(
                "profile_resolution_failed",
                mapOf(
                    "uidMasked" to maskUidForLog(authUid),
                    "uidMismatchFound" to uidMismatchFound.element,
                    "phoneDocumentExists" to diagnosticUserDocumentExists(baseDb, normalizedPhone),
                    "phoneQueryMatch" to diagnosticUserPhoneQuery(baseDb, normalizedPhone),
                    "prefixedPhoneQueryMatch" to diagnosticUserPhoneQueryWithPrefix(baseDb, normalizedPhone),
                )
            )
        }
        return resolution
    }

    /**
     * Signs a customer in with phone and password. The password is checked against the stored
     * profile (it is kept out of Firestore); the cloud profile bound to this device's auth user is
     * retained for the repository's listeners when one is found.
     */
    suspend fun loginWithPassword(phone: String, password: String): Result<String> = withContext(Dispatchers.IO) {
        val normalizedPhone = normalizeNepalPhoneNumber(phone)
        // Rejects input before any network work unless normalization leaves exactly ten digits and
        // the password is non-empty.
        if (normalizedPhone.length != 10 || password.isEmpty()) {
            return@withContext Result.failure(Exception("Enter your 10-digit mobile number and password."))
        }
        try {
            val auth = FirebaseAuth.getInstance()
            // Without a Firebase user, an anonymous one is created so the later calls have an auth
            // uid.
            if (auth.currentUser == null) auth.signInAnonymously().await()
            val authUid = auth.currentUser?.uid.orEmpty()
            val token = fetchIdToken(auth)
            debugCustomerAuth("id_token_fetched", mapOf("uidMasked" to maskUidForLog(authUid), "hasToken" to (token?.token != null)))
            // The cloud profile is resolved before the password check, but it is used only after
            // the password and status both pass.
            val resolution = resolveCustomerProfile(authUid, normalizedPhone)
            val profile = repository.getUserProfileDirect(normalizedPhone)
            // A missing profile, an empty stored password and a wrong password all return the same
            // WRONG_CREDENTIALS message.
            if (profile == null || profile.password.isEmpty() || !PasswordHasher.matches(profile.password, password)) {
                return@withContext Result.failure(Exception(WRONG_CREDENTIALS))
            }
            // The staff desk's suspension and deactivation, as the server holds them (a frozen account still signs in).
            val status = runCatching { FirebaseFirestore.getInstance().collection("users").document(normalizedPhone).get().await().getString("accountStatus") }
                .getOrNull() ?: profile.accountStatus
            // The status is read from the server document. If that read fails or has no field, the
            // local profile's accountStatus is used instead.
            if (status == "SUSPENDED" || status == "DISABLED") {
                return@withContext Result.failure(Exception("This account is ${if (status == "SUSPENDED") "suspended" else "deactivated"}. Please contact the administrator."))
            }
            // A resolved cloud document is authorized directly; otherwise the profile is bound to
            // this auth user.
            if (resolution != null) repository.setAuthorizedCustomerProfileDocument(resolution.reference, normalizedPhone)
            else bindProfileToAuthUser(profile, authUid)
            loginAndSaveSession(normalizedPhone, "", profile.fullName, profile.email)
            // Runs after the session is saved, so device registration uses the normalized phone.
            onSignedIn(normalizedPhone)
            com.example.util.AnalyticsLogger.trackLoginSuccess(normalizedPhone, profile.role)
            Result.success("Welcome back, ${profile.fullName}!")
        } catch (e: Exception) {
            Log.e("BViewModel", "loginWithPassword failed", e)
            Result.failure(e)
        }
    }

    /**
     * Finishes registration: checks the SMS code of [MeroGoldSecureVerification] (linking the phone
     * to this device's auth user) and creates the profile. A null [verificationId] means the
     * provider verified the phone by itself.
     */
    suspend fun completeRegistration(
        verificationId: String?,
        smsCode: String,
        isSimulated: Boolean,
        phone: String,
        password: String,
        fullName: String,
        email: String,
        referralCode: String = ""
    ): Result<String> = withContext(Dispatchers.IO) {
        val normalizedPhone = normalizeNepalPhoneNumber(phone)
        // The name must not be blank, and it is trimmed when saved.
        if (normalizedPhone.length != 10 || password.isEmpty() || fullName.isBlank()) {
            return@withContext Result.failure(Exception("Enter your name, 10-digit mobile number and a password."))
        }
        try {
            // An existing profile for the phone stops registration before any verification.
            if (repository.getUserProfileDirect(normalizedPhone) != null) {
                return@withContext Result.failure(Exception("This mobile number is already registered. Please sign in."))
            }
            // An optional referral code must be another customer's.
            val code = referralCode.trim().uppercase()
            // An empty code gives no referrer without failing. A non-empty code that matches no
            // profile ends registration, and the code is trimmed and upper-cased first.
            val referrer = if (code.isEmpty()) null else repository.getUserProfileByReferralCodeDirect(code)
                ?: return@withContext Result.failure(Exception("Referral code $code was not found. Check it or leave it empty."))
            val auth = FirebaseAuth.getInstance()
            if (auth.currentUser == null) auth.signInAnonymously().await()
            if (verificationId != null) {
                // Holds the default failure message unless the verification callback reports
                // success, which sets it to null.
                var error: String? = "Verification failed. Please check the code and try again."
                MeroGoldSecureVerification.verifyOtpCode(verificationId, smsCode, normalizedPhone, email, isSimulated) { ok, err ->
                    error = if (ok) null else err
                }
                error?.let { return@withContext Result.failure(Exception(it)) }
            }
            // The profile listener looks for its document once, when the session starts, so it is linked first.
            repository.setAuthorizedCustomerProfileDocument(FirebaseFirestore.getInstance().collection("users").document(normalizedPhone), normalizedPhone)
            loginAndSaveSession(normalizedPhone, password, fullName.trim(), email.trim())
            // The profile is read back after the session is saved and then bound to the current
            // auth uid.
            repository.getUserProfileDirect(normalizedPhone)?.let { bindProfileToAuthUser(it, auth.currentUser?.uid.orEmpty()) }
            // The referral is recorded only after the new profile exists, under the normalized
            // code.
            referrer?.let { recordReferral(it, normalizedPhone, code) }
            onSignedIn(normalizedPhone)
            com.example.util.AnalyticsLogger.trackRegistrationCompleted(normalizedPhone, referrer != null)
            Result.success("Welcome to MeroGold, ${fullName.trim()}!")
        } catch (e: Exception) {
            Log.e("BViewModel", "completeRegistration failed", e)
            Result.failure(e)
        }
    }

    /**
     * Fingerprint sign-in: the token must be the one this device was given when the customer turned
     * fingerprint sign-in on (see [setBiometricSignIn]).
     */
    suspend fun loginWithBiometricToken(phone: String, token: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val trustedToken = prefs.getString("biometric_token", "") ?: ""
            // An empty stored token means fingerprint sign-in is off. Otherwise the token must
            // match exactly.
            if (trustedToken.isEmpty() || token != trustedToken) {
                return@withContext Result.failure(Exception("This device is not trusted for fingerprint sign-in. Sign in with your password."))
            }
            // Input containing "@" is looked up as an email address; anything else is normalized
            // as a phone number.
            val profile = if (phone.contains("@")) repository.getUserProfileByEmailDirect(phone)
            else repository.getUserProfileDirect(normalizeNepalPhoneNumber(phone))
            if (profile == null) return@withContext Result.failure(Exception("Account not found on this device."))
            val auth = FirebaseAuth.getInstance()
            if (auth.currentUser == null) auth.signInAnonymously().await()
            bindProfileToAuthUser(profile, auth.currentUser?.uid.orEmpty())
            // The session is saved under the profile's own phone number, even when the sign-in
            // used an email address.
            loginAndSaveSession(profile.phoneNumber, "", profile.fullName, profile.email)
            onSignedIn(profile.phoneNumber)
            Result.success("Welcome back, ${profile.fullName}!")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * After the password or SMS code proved the customer, the profile is bound to this device's
     * auth user, as the cloud profile lookups and the callable functions expect (firebaseUid).
     */
    private suspend fun bindProfileToAuthUser(profile: UserProfile, authUid: String) {
        // An empty auth uid skips both the profile write and the document authorization.
        if (authUid.isEmpty()) return
        // The profile is written only when its firebaseUid differs from the auth uid.
        if (profile.firebaseUid != authUid) repository.updateUserProfileFields(profile, profile.copy(firebaseUid = authUid))
        // The users document is keyed by the profile's phone number.
        val reference = FirebaseFirestore.getInstance().collection("users").document(profile.phoneNumber)
        repository.setAuthorizedCustomerProfileDocument(reference, profile.phoneNumber)
    }

    // After any sign-in: the device is registered with its push token when Firebase Messaging has one (fingerprint
    // sign-in is trusted from the profile's switch).
    private suspend fun onSignedIn(phone: String) {
        // Waits up to 5000 ms for the messaging token. A timeout or an exception gives null, and
        // the device is registered anyway.
        val token = try { withTimeoutOrNull(5_000) { com.google.firebase.messaging.FirebaseMessaging.getInstance().token.await() } } catch (e: Exception) { null }
        registerDevice(phone, deviceId(), token)
    }

    fun setAdminMode(enabled: Boolean) {
        _isAdminMode.value = enabled
    }

    fun logout() {
        // Signs out of Firebase, stops and unlinks the listeners, clears admin mode, then sets the
        // phone to null, which empties the per-user flows. Removing session_phone keeps the next
        // launch signed out. The biometric keys are not removed here.
        FirebaseAuth.getInstance().signOut()
        repository.stopSyncing()
        repository.clearAuthorizedCustomerProfileDocument()
        _isAdminMode.value = false
        _loggedInUserPhone.value = null
        prefs.edit().remove("session_phone").apply()
    }

    /**
     * Not suspend: it is called from the pointer-input loop. Writes go out at most once a minute
     * unless [force] is set.
     */
    fun updateLastActive(phone: String, deviceId: String, force: Boolean) {
        val now = System.currentTimeMillis()
        // For example, after a write at 0 s, a call at 30 s is skipped and a call at 61 s writes.
        if (!force && now - lastActiveAtFirestoreUpdate < 60_000L) return
        // The timestamp is set before the write is launched, so calls within the next minute are
        // skipped even if that write fails.
        lastActiveAtFirestoreUpdate = now
        viewModelScope.launch(Dispatchers.IO) { lastActiveUpdate(phone, deviceId, now) }
    }

    // ---------------------------------------------------------------- home screen actions

    fun markAllNotificationsAsRead() {
        viewModelScope.launch(Dispatchers.IO) {
            // In admin mode, the admin notifications are marked. Otherwise the signed-in
            // customer's are marked, and nothing happens with no phone.
            if (_isAdminMode.value) repository.markAllAdminNotificationsAsRead()
            else _loggedInUserPhone.value?.let { repository.markAllNotificationsAsRead(it) }
        }
    }

    suspend fun depositCash(amount: Double, paymentMethod: String, evidence: String, referenceNumber: String): Result<String> {
        if (amount <= 0.0) return Result.failure(Exception("Enter an amount greater than zero."))
        if (!requireOnlineForSecureAction()) return Result.failure(Exception("You are offline."))
        // The evidence is not part of the basis. A repeat with the same amount, method and
        // reference therefore reuses the pending key.
        val basis = listOf(amount.toString(), paymentMethod, referenceNumber)
        return withContext(Dispatchers.IO) {
            try {
                repository.createDepositRequestCallable(amount, paymentMethod, referenceNumber, evidence, idempotencyKeyFor("deposit", basis))
                clearIdempotencyKey("deposit", basis)
                Result.success("Deposit request of Rs. ${"%,.2f".format(amount)} submitted. It will be credited after verification.")
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    suspend fun withdrawCash(amount: Double, bankDetails: String, reason: String?, paymentMethod: String? = null): Result<String> {
        if (amount <= 0.0) return Result.failure(Exception("Enter an amount greater than zero."))
        if (!requireOnlineForSecureAction()) return Result.failure(Exception("You are offline."))
        // The reason and payment method are left out of the basis.
        val basis = listOf(amount.toString(), bankDetails)
        return withContext(Dispatchers.IO) {
            try {
                repository.createWithdrawalRequestCallable(amount, bankDetails, reason, idempotencyKeyFor("withdraw", basis), paymentMethod)
                clearIdempotencyKey("withdraw", basis)
                Result.success("Withdrawal request of Rs. ${"%,.2f".format(amount)} submitted for processing.")
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    // Uploads to the given storage path and returns the download URL.
    suspend fun uploadFileDirectly(fileName: String, bytes: ByteArray): String =
        withContext(Dispatchers.IO) { repository.uploadFile(fileName, bytes) }

    companion object {
        /**
         * Also the failure text for every credential check in loginWithPassword.
         */
        const val WRONG_CREDENTIALS = "Invalid mobile number or password."
    }

    // Trading and physical bullion (bodies in BullionTrading.kt)
    @Suppress("UNCHECKED_CAST")
    val redemptionOrders: StateFlow<List<com.example.data.model.RedemptionOrder>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { RedemptionOrdersFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<com.example.data.model.RedemptionOrder> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * catalogueItem and updateInventoryStock both look items up in this snapshot.
     */
    val allInventoryItems: StateFlow<List<com.example.data.model.InventoryItem>> = repository.allInventoryItems
        .catch { handleAllInventoryItemsError(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // The listeners of orders, inventory, settings, vaults and the rest (the repository's lazy sync).
    fun startLazySyncing() = repository.startLazySyncing(_loggedInUserPhone.value, userProfile.value?.role)

    /**
     * The amount is in NPR; executeTrade prices the grams on the server.
     */
    suspend fun buyBullion(metalId: String, amount: Double, paymentMethod: String): Result<String> =
        executeTrade(metalId, amount, paymentMethod, buy = true)

    /**
     * The sale quantity is in grams, and no payment method is sent.
     */
    suspend fun sellBullion(metalId: String, grams: Double): Result<String> = executeTrade(metalId, grams, null, buy = false)

    /**
     * Delegates to placeBullionOrder, passing the product name, grams, address, order type and
     * payment method.
     */
    suspend fun submitBullionOrder(
        productName: String, metalType: String, grams: Double, metalValue: Double, serviceCharge: Double,
        deliveryCharge: Double, address: String, orderType: String, paymentMethod: String
    ): Result<String> = placeBullionOrder(productName, grams, address, orderType, paymentMethod)

    /**
     * Delegates to placeRedemptionOrder, passing the product name, metal type, grams and address.
     */
    suspend fun submitRedemptionOrder(
        productName: String, metalType: String, grams: Double, metalValue: Double, serviceCharge: Double,
        deliveryCharge: Double, address: String
    ): Result<String> = placeRedemptionOrder(productName, metalType, grams, address)

    // Home jobs (rate history, announcements, notification desk, push routing)
    val allRateHistory: StateFlow<List<com.example.data.model.RateHistoryEntry>> = repository.allRateHistory
        .catch { handleAllRateHistoryError(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // Announcements inside their schedule window; the home screen orders them (pinned first).
    val homeAnnouncements: StateFlow<List<com.example.data.model.HomeAnnouncement>> = repository.allHomeAnnouncements
        .map { list -> System.currentTimeMillis().let { now -> list.filter { it.scheduleTimeMillis <= now && (it.expiryTimeMillis == 0L || it.expiryTimeMillis > now) } } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Runs on IO without waiting, and nothing is reported back.
     */
    fun markNotificationAsRead(id: String) {
        viewModelScope.launch(Dispatchers.IO) { repository.markNotificationAsRead(id) }
    }

    // The type of the push notification MainActivity was opened from, until the shell opens its desk tab.
    private val _pushNotificationType = MutableStateFlow<String?>(null)
    val pushNotificationType: StateFlow<String?> = _pushNotificationType.asStateFlow()

    fun openedFromPush(intent: android.content.Intent?) {
        // An intent without a notification_type extra changes nothing.
        val type = intent?.getStringExtra("notification_type") ?: return
        // A missing title is tracked as an empty string.
        com.example.util.AnalyticsLogger.trackNotificationOpened(intent.getStringExtra("notification_title").orEmpty(), type)
        _pushNotificationType.value = type
    }

    fun pushNotificationOpened() {
        // Called once the shell has opened the desk tab, so a later recomposition does not open it
        // again.
        _pushNotificationType.value = null
    }

    // Profile, KYC, password, fingerprint sign-in, transaction PIN, support desk (bodies in ProfileActions.kt)
    val allSupportTickets: kotlinx.coroutines.flow.Flow<List<com.example.data.model.SupportTicket>> =
        repository.allSupportTickets.catch { handleAllSupportTicketsError(it) }

    suspend fun updatePersonalProfile(fullName: String, email: String, currentAddress: String, permanentAddress: String, dob: String) =
        runUpdatePersonalProfile(fullName, email, currentAddress, permanentAddress, dob)

    /**
     * Does nothing when no phone is signed in.
     */
    fun updateProfilePicture(url: String) {
        val phone = _loggedInUserPhone.value ?: return
        viewModelScope.launch(Dispatchers.IO) { repository.updateCustomerProfilePicture(phone, url) }
    }

    suspend fun submitKyc(
        bankName: String, bankAccount: String, panNumber: String, occupation: String, sourceOfFunds: String,
        frontUrl: String, backUrl: String, selfieUrl: String
    ) = runSubmitKyc(bankName, bankAccount, panNumber, occupation, sourceOfFunds, frontUrl, backUrl, selfieUrl)

    fun submitBusinessKYC(
        businessName: String, businessPAN: String, businessVAT: String, regUrl: String, panUrl: String, vatUrl: String,
        licenseUrl: String, signatoryCitizenshipUrl: String, signatorySelfieUrl: String, onComplete: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            runSubmitBusinessKyc(businessName, businessPAN, businessVAT, regUrl, panUrl, vatUrl, licenseUrl,
                signatoryCitizenshipUrl, signatorySelfieUrl, onComplete)
        }
    }

    fun submitCorporateKYC(
        corporateName: String, regUrl: String, taxUrl: String, boardResolutionUrl: String, repIdUrl: String,
        onComplete: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch { runSubmitCorporateKyc(corporateName, regUrl, taxUrl, boardResolutionUrl, repIdUrl, onComplete) }
    }

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<String> = runChangePassword(oldPassword, newPassword)

    /**
     * Fingerprint sign-in is on exactly while a non-empty biometric_token is stored.
     */
    fun isBiometricSignInEnabled(): Boolean = !prefs.getString("biometric_token", "").isNullOrEmpty()

    // Trusts this device for fingerprint sign-in of the signed-in customer (the keys BiometricAuthCallback reads).
    fun setBiometricSignIn(enabled: Boolean) {
        // Each time it is turned on, a new random token is stored, replacing any earlier one.
        val profile = userProfile.value
        if (enabled && profile != null) {
            prefs.edit().putString("biometric_phone", profile.phoneNumber).putString("biometric_email", profile.email)
                .putString("biometric_token", UUID.randomUUID().toString()).apply()
        } else {
            // Also runs when turning on is requested with no loaded profile, which clears all
            // three keys.
            prefs.edit().remove("biometric_phone").remove("biometric_email").remove("biometric_token").apply()
        }
    }

    // No custom PIN is stored anywhere, so the default PIN that the PIN dialogs name is the one checked.
    fun verifyTransactionPin(phone: String, pin: String): Boolean = pin == "1234"

    /**
     * onCompleted defaults to doing nothing.
     */
    fun createNewSupportTicket(category: String, subject: String, message: String, onCompleted: (String) -> Unit = {}) {
        viewModelScope.launch { runCreateNewSupportTicket(category, subject, message, onCompleted) }
    }

    fun getSupportMessagesForTicket(ticketId: String) = repository.getSupportMessagesForTicket(ticketId)

    fun sendSupportMessage(ticketId: String, text: String, attachmentType: String, attachmentUrl: String?, senderName: String) {
        viewModelScope.launch { runSendSupportMessage(ticketId, text, attachmentType, attachmentUrl, senderName) }
    }

    /**
     * The elvis applies only to the customer branch. In admin mode the reader is "ADMIN" even with
     * no phone signed in.
     */
    fun markSupportMessagesAsSeen(ticketId: String) {
        // In the admin panel the reader is "ADMIN", the sender of its replies (runSendSupportMessage).
        val phone = if (isAdminMode.value) "ADMIN" else _loggedInUserPhone.value ?: return
        viewModelScope.launch(Dispatchers.IO) { repository.markMessagesAsSeen(ticketId, phone) }
    }

    // Gifts, rewards and referrals, wealth vaults, Smart Saver plans, corporate rewards (bodies in BullionViewModelEarn.kt)
    val userGifts: StateFlow<List<com.example.data.model.GiftItem>> = _loggedInUserPhone
        .flatMapLatest { phone -> if (phone == null) flowOf(emptyList()) else repository.getGiftsForUser(phone) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @Suppress("UNCHECKED_CAST")
    val userVaults: StateFlow<List<com.example.data.model.VaultItem>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { VaultsFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<com.example.data.model.VaultItem> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @Suppress("UNCHECKED_CAST")
    val referrals: StateFlow<List<com.example.data.model.ReferralConnection>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { ReferralsFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<com.example.data.model.ReferralConnection> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @Suppress("UNCHECKED_CAST")
    val smartSaverPlans: StateFlow<List<com.example.data.model.SmartSaverPlan>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { SmartSaverPlansFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<com.example.data.model.SmartSaverPlan> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val rewardHistory: StateFlow<List<com.example.data.model.RewardHistoryEntry>> = _loggedInUserPhone
        .flatMapLatest { phone -> if (phone == null) flowOf(emptyList()) else repository.getRewardHistoryForUser(phone) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val platformSettings: StateFlow<com.example.data.model.PlatformSettings> = BullionViewModelMap2Flow(repository.platformSettings)
        .stateIn(viewModelScope, SharingStarted.Eagerly, com.example.data.model.PlatformSettings())

    /**
     * The gift work runs on IO, and sendGift receives onResult to report the outcome.
     */
    fun sendMeroGoldGift(receiverMobile: String, metal: String, giftType: String, amountGrams: Double, message: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { sendGift(receiverMobile, metal, giftType, amountGrams, message, onResult) }
    }

    /**
     * Claims gold rewards through claimRewards with the "GOLD" metal.
     */
    fun claimGoldRewards(amount: Double, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { claimRewards("GOLD", amount, onSuccess, onError) }
    }

    /**
     * Claims silver rewards through claimRewards with the "SILVER" metal.
     */
    fun claimSilverRewards(amount: Double, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { claimRewards("SILVER", amount, onSuccess, onError) }
    }

    /**
     * Fills in the vault defaults: 12 months gives the title "12-Month Vault", vault type
     * "MeroGold Vault", no target, one member and empty contribution data.
     */
    fun lockHoldingsInVault(metalType: String, amountGrams: Double, durationMonths: Int, onResult: (Boolean, String) -> Unit) =
        lockHoldingsInPremiumVault(metalType, amountGrams, durationMonths, "$durationMonths-Month Vault", "MeroGold Vault", 0.0, 1, "", onResult)

    // A Smart Saver plan when vaultType names one (its installment terms in contributionHistoryJson), else a Wealth Vault.
    fun lockHoldingsInPremiumVault(
        metalType: String, amountGrams: Double, durationMonths: Int, title: String, vaultType: String,
        targetGrams: Double, membersCount: Int, contributionHistoryJson: String, onResult: (Boolean, String) -> Unit
    ) {
        // Read before the coroutine starts. It is empty when no one is signed in.
        val phone = _loggedInUserPhone.value.orEmpty()
        viewModelScope.launch(Dispatchers.IO) {
            runPremiumVaultLock(vaultType, title, contributionHistoryJson, phone, metalType, amountGrams, durationMonths, targetGrams, membersCount, onResult)
        }
    }

    fun claimMaturedVault(vaultId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.releaseMaturedWealthVaultCallable(vaultId)
                // Callbacks run on Main, so the UI can update state from them directly.
                withContext(Dispatchers.Main) { ClaimMaturedVaultSuccess(onResult)() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { ClaimMaturedVaultFailure(onResult, e)() }
            }
        }
    }

    // Before maturity a vault is closed early only on an administrator's approval, so this asks for it.
    fun cancelVault(vaultId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Folds success and failure into one pair, so onResult is called once, on Main. An
            // exception without a message gets a default text.
            val outcome = try {
                repository.requestWealthVaultEarlyClosureCallable(vaultId, "Early closure requested by the customer")
                true to "Early closure requested. Your vault will be released once it is approved."
            } catch (e: Exception) {
                false to (e.message ?: "Early closure could not be requested.")
            }
            withContext(Dispatchers.Main) { onResult(outcome.first, outcome.second) }
        }
    }

    fun changeSmartSaverStatus(planId: String, newStatus: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.changeSmartSaverStatusCallable(planId, newStatus)
                // The new status is passed to the success callback; a failure passes the exception
                // instead.
                withContext(Dispatchers.Main) { ChangeSmartSaverStatusSuccess(onResult, newStatus).invoke() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { ChangeSmartSaverStatusFailure(onResult, e).invoke() }
            }
        }
    }

    /**
     * A plain Flow rather than a StateFlow, so the screen must collect it for each plan. Errors go
     * to handleSmartSaverLedgerError.
     */
    fun getSmartSaverLedger(planId: String): kotlinx.coroutines.flow.Flow<List<com.example.data.model.SmartSaverLedgerEntry>> =
        repository.getSmartSaverLedger(planId).catch { handleSmartSaverLedgerError(it) }

    fun allocateCorporateRewards(metalType: String, allocations: List<com.example.data.model.CorporateRewardAllocation>, onComplete: (Result<String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { allocateRewards(metalType, allocations, onComplete) }
    }

    fun distributeBulkCorporateRewards(employeePhonesRaw: String, gramsPerEmployee: Double, metalType: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { distributeBulkRewards(employeePhonesRaw, gramsPerEmployee, metalType, onResult) }
    }

    /**
     * Builds the audit entry with createAuditLogObject and stores it with insertAuditLog.
     */
    suspend fun logAuditAction(userRole: String, actionName: String, oldValue: String, newValue: String) =
        repository.insertAuditLog(repository.createAuditLogObject(userRole, actionName, oldValue, newValue))

    // Wallet (withdrawal desk, gateway webhook callback, ledger refresh; the webhook body in WalletWebhook.kt)
    suspend fun processWithdrawal(amntNpr: Double, methodName: String, destination: String, reason: String): Result<String> =
        withdrawCash(amntNpr, "$methodName: $destination", reason.ifBlank { null }, methodName)

    /**
     * The signature result is passed through to recordWebhookCallback unchanged.
     */
    fun triggerWebhookCallback(gatewayId: String, referenceNumber: String, paymentId: String, amount: Double, status: String, isSignatureValid: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { recordWebhookCallback(gatewayId, referenceNumber, paymentId, amount, status, isSignatureValid) }
    }

    // Restarts the listeners; the caller's spinner stays a moment while they deliver.
    suspend fun refreshTransactions() {
        startLazySyncing()
        // Waits 1200 ms after restarting the listeners so the caller's spinner stays visible while
        // they deliver.
        kotlinx.coroutines.delay(1200)
    }

    // Admin panel (sync, customers, KYC, wallet requests, payment gateways; bodies in BullionViewModelAdmin.kt)
    val allUsers: StateFlow<List<UserProfile>> = repository.allUsers
        .catch { AllUsersErrorHandler().invoke(this, it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * All admin lists start empty and are kept in their catch handlers when an error ends the
     * flow.
     */
    val allTransactions: StateFlow<List<TransactionItem>> = repository.allTransactions
        .catch { AllTransactionsErrorHandler().invoke(this, it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allRedemptionOrders: StateFlow<List<com.example.data.model.RedemptionOrder>> = repository.allRedemptionOrders
        .catch { handleAllRedemptionOrdersError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allNotifications: StateFlow<List<NotificationEntry>> = repository.allNotifications
        .catch { handleAllNotificationsError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allPaymentGateways: StateFlow<List<com.example.data.model.PaymentGatewayConfig>> = repository.allPaymentGateways
        .catch { handleAllPaymentGatewaysError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allWebhookLogs: StateFlow<List<com.example.data.model.PaymentWebhookLog>> = repository.allWebhookLogs
        .catch { AllWebhookLogsErrorHandler().invoke(this, it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * The registrations from the last admin sync, removed on the next start or stop.
     */
    private var adminListeners = emptyList<com.google.firebase.firestore.ListenerRegistration>()

    // Starting again replaces the listeners, which is how the panel refreshes.
    fun startAdminFirestoreSync() {
        // The old registrations are removed before the new ones are stored, so a refresh leaves a
        // single set attached.
        stopAdminFirestoreSync()
        adminListeners = runStartAdminFirestoreSync()
    }

    fun stopAdminFirestoreSync() {
        // Calling this when nothing is attached leaves the empty list unchanged.
        adminListeners.forEach { it.remove() }
        adminListeners = emptyList()
    }

    // One above the highest 8-digit MeroGold ID given so far.
    fun generateNextMeroGoldId(accountType: String, existingProfiles: List<UserProfile>): String =
        ((existingProfiles.mapNotNull { p -> p.userId.takeIf { it.length == 8 }?.toLongOrNull() }.maxOrNull() ?: 10000000L) + 1).toString()

    fun toggleFreezeAccount(phoneNumber: String) {
        // The toggling itself is done by runToggleFreezeAccount on IO.
        viewModelScope.launch(Dispatchers.IO) { runToggleFreezeAccount(phoneNumber) }
    }

    suspend fun createAccountByAdmin(
        roleType: String, phone: String, email: String, password: String, fullName: String, businessName: String, extraDetails: Map<String, String>
    ): Result<UserProfile> = runCreateAccountByAdmin(roleType, phone, email, password, fullName, businessName, extraDetails)

    fun updateKycStatus(phone: String, newStatus: String, reason: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runUpdateKycStatus(phone, newStatus, reason, onComplete) }
    }

    fun updateBusinessKycStatus(phone: String, newStatus: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runUpdateBusinessKycStatus(phone, newStatus, onComplete) }
    }

    fun updateCorporateKycStatus(phone: String, newStatus: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runUpdateCorporateKycStatus(phone, newStatus, onComplete) }
    }

    fun toggleAuthorizedRedemptionStatus(phone: String, authorized: Boolean, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runToggleAuthorizedRedemptionStatus(phone, authorized, onComplete) }
    }

    fun enrollBrokerOrPartner(targetPhone: String, accountCategory: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runEnrollBrokerOrPartner(targetPhone, accountCategory, onComplete) }
    }

    /**
     * Deposits and withdrawals share runSettleWalletRequest, which is told the request type and
     * whether to approve.
     */
    suspend fun approveDeposit(id: Int) = runSettleWalletRequest(id, "DEPOSIT", approve = true)
    suspend fun rejectDeposit(id: Int) = runSettleWalletRequest(id, "DEPOSIT", approve = false)
    suspend fun approveWithdrawal(id: Int) = runSettleWalletRequest(id, "WITHDRAW", approve = true)
    suspend fun rejectWithdrawal(id: Int) = runSettleWalletRequest(id, "WITHDRAW", approve = false)

    suspend fun updatePaymentGateway(gateway: com.example.data.model.PaymentGatewayConfig) = withContext(Dispatchers.IO) {
        repository.updatePaymentGateway(gateway)
        // The audit entry is written only after the gateway update returns.
        logAuditAction("Admin", "Updated payment gateway ${gateway.id}", "", "enabled=${gateway.isEnabled}, maintenance=${gateway.isMaintenance}")
    }

    // Admin panel part 2 (rates and fees, bullion, vaults, announcements; bodies in BullionViewModelAdmin2.kt)
    val allAuditLogs: StateFlow<List<com.example.data.model.AuditLogEntry>> = repository.allAuditLogs
        .catch { onAllAuditLogsError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allVaults: StateFlow<List<com.example.data.model.VaultItem>> = repository.allVaults
        .catch { AllVaultsErrorHandler().invoke(this, it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    suspend fun updateMetalPrice(id: String, buyPriceTola: Double, sellPriceTola: Double, note: String) =
        runUpdateMetalRate(id, buyPriceTola, sellPriceTola, note)

    /**
     * The four dealer rates are passed together to runUpdateDealerPricing.
     */
    fun updateDealerPricing(goldBuy: Double, goldSell: Double, silverBuy: Double, silverSell: Double, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch { runUpdateDealerPricing(goldBuy, goldSell, silverBuy, silverSell, onComplete) }
    }

    // Yearly rates (percent) of the 1, 3, 6, 9, 12, 24 and 60-month vaults, in that order.
    fun updateVaultRates(rates: List<Double>, onCompleted: (String) -> Unit) {
        viewModelScope.launch {
            // rates needs at least seven entries, read at indexes 0 to 6; any further entries are
            // ignored.
            updateSettings("Updated vault rates") {
                vaultRate1Month = rates[0]; vaultRate3Month = rates[1]; vaultRate6Month = rates[2]; vaultRate9Month = rates[3]
                vaultRate12Month = rates[4]; vaultRate24Month = rates[5]; vaultRate60Month = rates[6]
            }
            // Called only after updateSettings returns.
            vaultRatesUpdateCompleted(onCompleted)
        }
    }

    fun updateTransferFee(fee: Double, onCompleted: (String) -> Unit) {
        viewModelScope.launch {
            // The new fee is passed on to the completion message.
            updateSettings("Updated transfer fee") { transferFeePercent = fee }
            transferFeeUpdateCompleted(onCompleted, fee)
        }
    }

    fun updateBrokerCommission(brokerPhone: String, newCommissionPercent: Double, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { runUpdateBrokerCommission(brokerPhone, newCommissionPercent, onComplete) }
    }

    fun updateCustomInventoryItem(item: com.example.data.model.InventoryItem) {
        viewModelScope.launch(Dispatchers.IO) { customInventoryItemUpdate(item) }
    }

    fun deleteInventoryItem(item: com.example.data.model.InventoryItem) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteInventoryItem(item)
            // The audit records the item id as the old value and "None" as the new one.
            logAuditAction("Vault Custodian", "Deleted physical bullion product: ${item.name}", item.id, "None")
        }
    }

    fun approveEarlyClosure(vaultId: String, onResult: (Boolean, String?) -> Unit) {
        // Approval and rejection of early closure are handled by separate functions, run in
        // viewModelScope.
        viewModelScope.launch { runApproveEarlyClosure(vaultId, onResult) }
    }

    fun rejectEarlyClosure(vaultId: String, reason: String?, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch { runRejectEarlyClosure(vaultId, reason, onResult) }
    }

    fun adminReleaseMaturedVault(vaultId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch { runAdminReleaseMaturedVault(vaultId, onResult) }
    }

    fun runAdminDailyAccrualEngine(onCompleted: (String) -> Unit) {
        // onCompleted receives the accrual run's report text.
        viewModelScope.launch { runDailyAccrual(onCompleted) }
    }

    fun createAnnouncement(title: String, content: String, category: String, isPinned: Boolean, scheduleTimeMillis: Long, expiryTimeMillis: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The action receives this view model to reach the repository.
            CreateAnnouncementAction(title, content, category, isPinned, scheduleTimeMillis, expiryTimeMillis, this@BullionViewModel).run()
        }
    }

    suspend fun broadcastAnnouncement(title: String, content: String) = runBroadcastAnnouncement(title, content)

    fun deleteAnnouncement(announcement: com.example.data.model.HomeAnnouncement) {
        viewModelScope.launch(Dispatchers.IO) {
            // The audit records the announcement's content as the old value.
            repository.deleteHomeAnnouncement(announcement)
            logAuditAction("Platform Admin", "Deleted Home Announcement: ${announcement.title}", announcement.content, "None")
        }
    }

    // Transfers, scan and pay, beneficiaries (bodies in BullionViewModelTransfers.kt)
    @Suppress("UNCHECKED_CAST")
    val beneficiaries: StateFlow<List<com.example.data.model.Beneficiary>> = _loggedInUserPhone
        .transformLatest<String?, Any?> { BeneficiariesFlatMapper(this@BullionViewModel).invoke(this, it) }
        .map { it as List<com.example.data.model.Beneficiary> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val qrTransfers: StateFlow<List<com.example.data.model.QrTransfer>> = _loggedInUserPhone
        .transformLatest { BullionViewModelFlatMapLatestCollector8(this@BullionViewModel).invoke(this, it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Seeded with the settings value at construction, then updated from every platformSettings
     * emission.
     */
    val maxDailyNprLimit: StateFlow<Double> = platformSettings.map { it.ruleTransferLimitNpr }
        .stateIn(viewModelScope, SharingStarted.Eagerly, platformSettings.value.ruleTransferLimitNpr)

    suspend fun findUserByPhoneOrMeroGoldId(input: String): UserProfile? =
        withContext(Dispatchers.IO) { repository.findUserByPhoneOrMeroGoldId(input) }

    fun verifyRecipient(phone: String, onResult: (UserProfile?, String?) -> Unit) {
        // Delegates to this package's three-argument verifyRecipient, which receives the view
        // model and the callback.
        viewModelScope.launch(Dispatchers.IO) { verifyRecipient(phone, this@BullionViewModel, onResult) }
    }

    fun transferMeroGold(receiverPhone: String, amountGrams: Double, metalType: String, memo: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { runTransferMeroGold(receiverPhone, amountGrams, metalType, memo, onResult) }
    }

    // QR payments pass isGift = false; occasion is stored with the transfer.
    fun performQrTransfer(
        receiverId: String, amount: Double, asset: String, message: String, isGift: Boolean, occasion: String,
        onResult: (Boolean, String, com.example.data.model.QrTransfer?) -> Unit
    ) {
        // The gift flag is not forwarded; the occasion is.
        viewModelScope.launch(Dispatchers.IO) { runQrTransfer(receiverId, amount, asset, message, occasion, onResult) }
    }

    fun addBeneficiary(nickname: String, meroGoldIdOrPhone: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { runAddBeneficiary(nickname, meroGoldIdOrPhone, onResult) }
    }

    fun deleteBeneficiary(beneficiary: com.example.data.model.Beneficiary, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteBeneficiary(beneficiary)
            // The result is reported on Main after the delete returns.
            withContext(Dispatchers.Main) { DeleteBeneficiaryResultAction(onResult).run() }
        }
    }

    fun toggleBeneficiaryFavorite(beneficiary: com.example.data.model.Beneficiary) {
        viewModelScope.launch(Dispatchers.IO) { bullionViewModelToggleBeneficiaryFavorite1(beneficiary, this@BullionViewModel) }
    }

    // Admin part 2 (stock, order status and logistics, vault reward history)
    val allRewardHistory: StateFlow<List<com.example.data.model.RewardHistoryEntry>> = repository.allRewardHistory
        .catch { handleAllRewardHistoryError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun updateInventoryStock(id: String, newStock: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // An unknown id, or an inventory that has not loaded, changes nothing.
            val item = allInventoryItems.value.find { it.id == id } ?: return@launch
            repository.updateInventoryItem(item.copy(stockLevel = newStock))
            // Old and new stock are both logged, for example "5 units" and "8 units".
            logAuditAction("Vault Custodian", "Adjusted stock of ${item.name}", "${item.stockLevel} units", "$newStock units")
        }
    }

    // The order's status (as the customer sees it), tracking number and notes; status is derived again from orderStatus.
    fun updateRedemptionStatus(orderId: String, newStatus: String, trackingNumber: String, adminNotes: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Matches on the numeric id as text, such as "17". The audit names the order by its
            // orderId field.
            val order = allRedemptionOrders.value.find { it.id.toString() == orderId } ?: return@launch
            repository.updateRedemptionOrder(order.copy(orderStatus = newStatus, status = "", trackingNumber = trackingNumber, adminNotes = adminNotes))
            logAuditAction("Admin", "Updated bullion order ${order.orderId}", order.orderStatus, newStatus)
        }
    }

    // Admin part 2 (Smart Saver desk, referrals, corporate rewards, staff and admin passwords, support inbox,
    // test environment; bodies in BullionViewModelAdminDesk.kt)
    // Collected while the admin panel shows it: the listener is attached only for the signed-in administrator.
    val allSmartSaverPlans: StateFlow<List<com.example.data.model.SmartSaverPlan>> = repository.getAllSmartSaverPlans()
        .catch { handleAllSmartSaverPlansError(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())
    /**
     * The referral list starts empty and is kept by its catch handler after an error.
     */
    val allReferrals: StateFlow<List<com.example.data.model.ReferralConnection>> = repository.allReferrals
        .catch { handleAllReferralsError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val allCorporateRewards: StateFlow<List<com.example.data.model.CorporateRewardAllocation>> = repository.allCorporateRewards
        .catch { onAllCorporateRewardsError(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun approvePendingSip(vaultId: String, onResult: (Boolean, String) -> Unit) {
        // Approval sets the SIP to "ACTIVE", and rejection to "REJECTED".
        viewModelScope.launch { runDecidePendingSip(vaultId, "ACTIVE", onResult) }
    }

    fun rejectPendingSip(vaultId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch { runDecidePendingSip(vaultId, "REJECTED", onResult) }
    }

    suspend fun resetUserPassword(phone: String, newPassword: String, reason: String) = runResetUserPassword(phone, newPassword, reason)

    suspend fun changeAdminPassword(oldPassword: String, newPassword: String): Result<String> = runChangeAdminPassword(oldPassword, newPassword)

    fun resetTestEnvironment(onDone: (String) -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repository.resetTestEnvironment() }
            // onDone runs back on viewModelScope's main dispatcher after the IO work finishes.
            onDone("Test environment reset.")
        }
    }

    fun checkForSeedData(onDone: (String) -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repository.checkForSeedData() }
            // The message is sent whatever checkForSeedData found, but only if it returns without
            // throwing.
            onDone("Starting data checked.")
        }
    }
}

internal suspend fun processUserProfile(profile: UserProfile, model: BullionViewModel) {
    // Hands the profile to the view model's reconcileProfile.
    model.reconcileProfile(profile)
}
