// Part of the firebase-functions stand-in (see FirebaseFunctions.kt): the in-process "server". It runs one callable at a
// time on a background thread, through the public API of the Firestore stand-in only: it checks the signed-in caller,
// answers a replayed idempotency key (per caller, function and key) with the stored response and `idempotent: true`,
// and commits each call's writes (balances, transactions, notifications, the idempotency record) in one batch.
// The callables themselves are in WalletCallables.kt and SavingsCallables.kt.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

internal object CallableServer {
    /**
     * Calls run strictly one after another on this thread. Deployed callable functions may serve
     * several calls at once, so there calls can overlap.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "functions-stand-in").apply { isDaemon = true } }

    private val handlers: Map<String, (CallContext) -> Map<String, Any>> = mapOf(
        "executeBuy" to WalletCallables::executeBuy,
        "executeSell" to WalletCallables::executeSell,
        "transferFundsOrMetal" to { c -> WalletCallables.send(c, gift = false) },
        "createGift" to { c -> WalletCallables.send(c, gift = true) },
        "createBullionPurchase" to WalletCallables::createBullionPurchase,
        "redeemPhysicalMetal" to WalletCallables::redeemPhysicalMetal,
        "createDepositRequest" to WalletCallables::createDepositRequest,
        "createWithdrawalRequest" to WalletCallables::createWithdrawalRequest,
        "createSmartSaverPlan" to SavingsCallables::createSmartSaverPlan,
        "pauseSmartSaverPlan" to { c -> SavingsCallables.changePlanStatus(c, "PAUSED") },
        "resumeSmartSaverPlan" to { c -> SavingsCallables.changePlanStatus(c, "ACTIVE") },
        "cancelSmartSaverPlan" to { c -> SavingsCallables.changePlanStatus(c, "CANCELLED") },
        "createWealthVault" to SavingsCallables::createWealthVault,
        "processVaultOperation" to SavingsCallables::processVaultOperation,
        "requestWealthVaultEarlyClosure" to SavingsCallables::requestEarlyClosure,
        "releaseMaturedWealthVault" to SavingsCallables::releaseMatured,
    )

    fun call(name: String, data: Any?): Task<HttpsCallableResult> {
        val user = FirebaseAuth.getInstance().currentUser
        val uid = user?.uid
        val email = user?.email
        val source = TaskCompletionSource<HttpsCallableResult>()
        executor.execute {
            try {
                // Data that is not a map reaches the callables as an empty map, while the library
                // passes any encodable value to the function. The response map also reaches the
                // client exactly as built, without the JSON round trip that the library's results
                // go through.
                source.setResult(HttpsCallableResult(run(name, uid, email, data as? Map<*, *> ?: emptyMap<String, Any>())))
            } catch (e: FirebaseFunctionsException) {
                source.setException(e)
            } catch (e: Exception) {
                // An unexpected server error reaches the client as INTERNAL, with no server detail in the message.
                source.setException(FirebaseFunctionsException("INTERNAL", Code.INTERNAL, e.toString()))
            }
        }
        return source.task
    }

    private fun run(name: String, uid: String?, email: String?, args: Map<*, *>): Map<String, Any> {
        val handler = handlers[name] ?: fail(Code.NOT_FOUND, "NOT_FOUND")
        if (uid.isNullOrBlank()) fail(Code.UNAUTHENTICATED, "The function must be called while authenticated.")
        val c = CallContext(uid, email, args)
        val key = c.str("idempotencyKey")
        val keyRef = if (key.isEmpty()) null else
            c.db.collection("idempotency_keys").document("${uid}_${name}_$key".replace('/', '_'))
        val stored = keyRef?.get()?.done()
        if (stored != null && stored.exists()) {
            @Suppress("UNCHECKED_CAST")
            return (stored.get("response") as Map<String, Any>) + ("idempotent" to true)
        }
        val response = handler(c) + mapOf("ok" to true, "idempotent" to false)
        if (keyRef != null) c.batch.set(
            keyRef,
            mapOf("firebaseUid" to uid, "function" to name, "idempotencyKey" to key, "response" to response, "createdAt" to c.now),
        )
        c.batch.commit().done()
        return response
    }
}

internal fun fail(code: Code, message: String): Nothing = throw FirebaseFunctionsException(message, code)

/** Waits for a Firestore task on the server thread and returns its result or throws its exception. */
internal fun <T> Task<T>.done(): T {
    if (!isComplete) CountDownLatch(1).let { latch ->
        addOnCompleteListener({ it.run() }) { latch.countDown() }
        latch.await(10, TimeUnit.SECONDS)
    }
    exception?.let { throw it }
    return result
}

internal fun r2(v: Double) = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toDouble()
internal fun r6(v: Double) = BigDecimal.valueOf(v).setScale(6, RoundingMode.HALF_UP).toDouble()
internal fun round(asset: String, v: Double) = if (asset == "NPR") r2(v) else r6(v)
internal fun metalName(asset: String) = when (asset) { "GOLD" -> "Gold"; "SILVER" -> "Silver"; else -> "NPR Cash" }
internal fun amountText(asset: String, v: Double) = if (asset == "NPR") "NPR $v" else "$v g"
internal fun balanceKey(asset: String) = when (asset) { "GOLD" -> "goldBalanceGrams"; "SILVER" -> "silverBalanceGrams"; else -> "nprBalance" }
internal fun lockedKey(metal: String) = if (metal == "GOLD") "lockedGoldGrams" else "lockedSilverGrams"
internal fun readable(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Kathmandu") }.format(Date(millis))

/** A users/{id} document as the app writes it (FirestoreProfileMapper's field names and fallbacks). */
internal class Profile(val ref: DocumentReference, val data: Map<String, Any?>) {
    fun s(vararg keys: String): String = keys.firstNotNullOfOrNull { data[it]?.toString()?.takeIf(String::isNotBlank) }.orEmpty()
    fun d(vararg keys: String): Double = keys.firstNotNullOfOrNull { (data[it] as? Number)?.toDouble() } ?: 0.0

    val phone: String = ref.id.takeIf { it.length == 10 && it.all(Char::isDigit) }
        ?: s("phoneNumber", "phone", "mobileNumber").filter(Char::isDigit).takeLast(10).ifEmpty { ref.id }
    val uid = s("firebaseUid", "authUid", "uid")
    val name = s("fullName", "customerName", "name")
    val meroGoldId: String = s("userId", "merogoldId").takeIf { it.length == 8 && it.all(Char::isDigit) }
        ?: phone.filter(Char::isDigit).let { if (it.length >= 8) it.takeLast(8) else it.padEnd(8, '0') }
    val frozenOrInactive = listOf("isFrozen", "frozen", "blocked").any { data[it] == true } ||
        !s("accountStatus").ifEmpty { "ACTIVE" }.equals("ACTIVE", ignoreCase = true)
    val kycApproved = s("kycStatus", "status").equals("APPROVED", ignoreCase = true)

    fun balance(asset: String) = when (asset) {
        "GOLD" -> d("goldBalanceGrams", "goldGrams")
        "SILVER" -> d("silverBalanceGrams", "silverGrams")
        else -> d("nprBalance", "walletBalanceNpr")
    }

    fun available(asset: String) = balance(asset) - d(
        when (asset) { "GOLD" -> "reservedGoldGrams"; "SILVER" -> "reservedSilverGrams"; else -> "reservedNpr" }
    )
}

/** One call: its caller, arguments, the batch its writes go into, and the reads every callable shares. */
internal class CallContext(val uid: String, private val email: String?, private val args: Map<*, *>) {
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val batch = db.batch()
    val now = System.currentTimeMillis()

    fun str(key: String) = args[key]?.toString()?.trim().orEmpty()
    fun num(key: String) = (args[key] as? Number)?.toDouble() ?: str(key).toDoubleOrNull() ?: 0.0
    fun int(key: String) = (args[key] as? Number)?.toInt() ?: str(key).toDoubleOrNull()?.toInt() ?: 0

    fun metal(key: String = "metal"): String = str(key).uppercase(Locale.US).let {
        when {
            it.contains("GOLD") -> "GOLD"
            it.contains("SILVER") -> "SILVER"
            else -> fail(Code.INVALID_ARGUMENT, "Metal must be GOLD or SILVER.")
        }
    }

    private val settings: Map<String, Any?> by lazy {
        db.collection("settings").document("DEFAULT_CONFIG").get().done().data.orEmpty()
    }

    /** A PlatformSettings number: the first non-zero of its names (zero means unset, as in syncFields), else the default. */
    fun setting(default: Double, vararg keys: String): Double {
        val values = keys.mapNotNull { (settings[it] as? Number)?.toDouble() }
        return values.firstOrNull { it != 0.0 } ?: if (keys.size == 1 && values.isNotEmpty()) 0.0 else default
    }

    fun enabled(key: String) = settings[key] as? Boolean ?: true

    /** Price per gram from rates/GOLD_24K or rates/SILVER_999 (the gram price, else the tola price / 11.664). */
    fun rate(metal: String, buy: Boolean): Double {
        val d = db.collection("rates").document(if (metal == "GOLD") "GOLD_24K" else "SILVER_999").get().done().data.orEmpty()
        fun n(k: String) = (d[k] as? Number)?.toDouble() ?: 0.0
        val side = if (buy) "buy" else "sell"
        return listOf(n("${side}PricePerGram"), n("${side}RatePerGram"), n("${side}PricePerTola") / 11.664, n("${side}RatePerTola") / 11.664)
            .firstOrNull { it > 0 } ?: fail(Code.FAILED_PRECONDITION, "Live ${metalName(metal)} rate is not available right now.")
    }

    private fun users(field: String, value: String) =
        db.collection("users").whereEqualTo(field, value).limit(1).get().done().documents.filter { it.exists() }

    private fun profileOf(ref: DocumentReference): Profile? = ref.get().done().let { if (it.exists()) Profile(ref, it.data!!) else null }

    /** The caller's users document (firebaseUid/authUid/uid == auth uid), users/{phone} preferred over users/{authUid}. */
    val callerProfile: Profile? by lazy {
        listOf("firebaseUid", "authUid", "uid").flatMap { users(it, uid) }
            .sortedBy { if (it.id.length == 10 && it.id.all(Char::isDigit)) 0 else 1 }
            .firstOrNull()?.let { Profile(it.reference, it.data!!) }
    }

    fun caller(): Profile = callerProfile ?: fail(Code.NOT_FOUND, "Sender profile not found")

    fun activeCaller(): Profile = caller().also {
        if (it.frozenOrInactive) fail(Code.FAILED_PRECONDITION, "Your account is frozen or restricted")
    }

    /** The app's fixed admin e-mails, a users document with role ADMIN, or an active staff account linked to the uid. */
    val isAdmin: Boolean by lazy {
        email?.lowercase(Locale.US) in setOf("admin@bullion.example", "admin@example.com", "admin@company.example") ||
            callerProfile?.s("role").equals("ADMIN", ignoreCase = true) ||
            (listOf("uid", "authUid", "firebaseUid").flatMap { f ->
                db.collection("staff").whereEqualTo(f, uid).limit(1).get().done().documents
            } + db.collection("staff").document(uid).get().done())
                .any { it.exists() && (it.get("status")?.toString() ?: "ACTIVE").equals("ACTIVE", ignoreCase = true) }
    }

    fun requireOwnerOrAdmin(ownerUid: String) {
        if (ownerUid != uid && !isAdmin) fail(Code.PERMISSION_DENIED, "You are not allowed to change this record.")
    }

    fun requireAdmin() {
        if (!isAdmin) fail(Code.PERMISSION_DENIED, "Only an administrator can do this.")
    }

    /** A user by phone (any format), MeroGold ID or userId, in the order findUserByPhoneOrMeroGoldId tries them. */
    fun findUser(input: String): Profile? {
        val digits = input.filter(Char::isDigit)
        val phone = if (digits.length >= 10) digits.takeLast(10) else digits
        val hit = (if (phone.length == 10) profileOf(db.collection("users").document(phone)) else null)
            ?: (if (phone.isNotEmpty()) users("phoneNumber", phone).firstOrNull() else null)?.let { Profile(it.reference, it.data!!) }
            ?: (if (phone.length == 10) users("phoneNumber", "+977$phone").firstOrNull() else null)?.let { Profile(it.reference, it.data!!) }
            ?: (if (input.isNotEmpty()) users("userId", input).firstOrNull() ?: users("merogoldId", input).firstOrNull() else null)
                ?.let { Profile(it.reference, it.data!!) }
        if (hit != null || !(input.length == 8 && input.all(Char::isDigit))) return hit
        return listOf("98$input", "97$input").firstNotNullOfOrNull { profileOf(db.collection("users").document(it)) }
            ?.takeIf { it.meroGoldId == input }
    }

    /** The owner of a vault or plan: users/{phone}, else the users document linked to its firebaseUid. */
    fun owner(phone: String, ownerUid: String): Profile =
        (if (phone.isNotEmpty()) profileOf(db.collection("users").document(phone)) else null)
            ?: (if (ownerUid.isNotEmpty()) users("firebaseUid", ownerUid).firstOrNull()?.let { Profile(it.reference, it.data!!) } else null)
            ?: fail(Code.NOT_FOUND, "Owner profile not found")

    fun merge(ref: DocumentReference, fields: Map<String, Any?>) {
        batch.set(ref, fields + ("updatedAt" to now), SetOptions.merge())
    }

    fun newId(prefix: String) = "$prefix-$now-${sequence.incrementAndGet()}"

    /** Stages transactions/{id} (and the same map in copyTo/{id}) with the fields mapTransactionDocument and the ledger read. */
    fun transaction(
        owner: Profile, type: String, asset: String, npr: Double, grams: Double, source: String,
        extra: Map<String, Any?> = emptyMap(), status: String = "Completed", id: String = newId("TX"), copyTo: String? = null,
    ): String {
        val fields = linkedMapOf(
            "transactionId" to id, "firebaseUid" to owner.uid, "phoneNumber" to owner.phone, "userId" to owner.meroGoldId,
            "merogoldId" to owner.meroGoldId, "customerName" to owner.name, "transactionType" to type, "status" to status,
            "metalName" to metalName(asset), "nprAmount" to npr, "grams" to grams,
            "goldGrams" to if (asset == "GOLD") grams else 0.0, "silverGrams" to if (asset == "SILVER") grams else 0.0,
            "sourceModule" to source, "referenceNumber" to id, "calculationVersion" to "v1",
            "dateTimeMillis" to now, "createdAt" to now, "updatedAt" to now, "dateString" to readable(now),
        ) + extra
        for (collection in listOfNotNull("transactions", copyTo)) batch.set(db.collection(collection).document(id), fields)
        return id
    }

    /** Stages notifications/{id} for a customer (userId = phone, firebaseUid) or, with owner null, for the admins. */
    fun notify(owner: Profile?, title: String, message: String, source: String, related: Map<String, String> = emptyMap()) {
        val id = "${now % 100_000_000}_${10 + sequence.incrementAndGet() % 90}"
        batch.set(db.collection("notifications").document(id), linkedMapOf<String, Any?>(
            "id" to id, "notificationId" to id, "userId" to (owner?.phone ?: "ADMIN"), "phoneNumber" to (owner?.phone ?: "ADMIN"),
            "firebaseUid" to (owner?.uid ?: ""), "customerName" to (owner?.name ?: ""), "title" to title, "message" to message,
            "type" to "TRANSACTION", "category" to source, "sourceModule" to source, "read" to false, "isRead" to false,
            "timestamp" to now, "createdAt" to now, "timestampReadable" to readable(now), "priority" to "NORMAL",
            "recipientPhone" to (owner?.phone ?: ""), "recipientUserId" to (owner?.meroGoldId ?: "ADMIN"),
            "createdBy" to "SYSTEM", "deliveryStatus" to "DELIVERED",
        ) + related)
    }

    companion object {
        private val sequence = AtomicLong()
    }
}
