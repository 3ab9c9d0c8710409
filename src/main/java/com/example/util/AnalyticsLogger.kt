/*
 * Sends app events to Firebase Analytics and diagnostic keys and non-fatal errors to Crashlytics
 * from a single shared object. Call initialize first: until it succeeds, both Firebase handles
 * stay null, and every logging call does nothing except write to Logcat. The track functions build
 * a parameter map and pass it to logEvent, which turns it into a Bundle. The login trackers also
 * call logCrashlyticsKeys, which hashes the phone or email through hashPhoneNumber and uses that
 * hash as the user id. initialize, hashPhoneNumber, logCrashlyticsKeys, logNonFatal and logEvent
 * catch Exception and either write to Logcat or return a fallback instead of rethrowing.
 */
package com.example.util

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.MessageDigest

/**
 * Observability utility
 * - Hashing of phone numbers and emails before they are sent to Firebase
 * - Safe Firebase Analytics initialization and logging
 * - Exception catching to prevent the logger itself from crashing the UI
 */
object AnalyticsLogger {
    private const val TAG = "AnalyticsLogger"

    /**
     * Null until initialize succeeds; every use goes through ?. so calls made earlier skip
     * Firebase.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var crashlytics: FirebaseCrashlytics? = null

    /**
     * Initializes Firebase Analytics & Crashlytics safely.
     */
    fun initialize(context: Context) {
        try {
            // If the Crashlytics lookup on the next line throws, analytics stays assigned while
            // crashlytics keeps its previous value.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            crashlytics = FirebaseCrashlytics.getInstance()
            Log.d(TAG, "AnalyticsLogger successfully initialized")
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing Firebase Analytics/Crashlytics", e)
        }
    }

    /**
     * Hashes a string (phone/email) using SHA-256 to ensure no PII is sent raw to Firebase/Crashlytics.
     */
    fun hashPhoneNumber(phone: String?): String {
        // Null and empty input both return the literal "anonymous", so all such users share one
        // id.
        if (phone.isNullOrEmpty()) return "anonymous"
        // If the digest cannot be created, the result is "fallback_" plus the String hashCode,
        // which can be negative, for example "fallback_-123".
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            // Trimming first makes " 555" and "555" hash the same; Kotlin's toByteArray encodes as
            // UTF-8, and SHA-256 returns 32 bytes.
            val hashBytes = digest.digest(phone.trim().toByteArray())
            // Each byte becomes two lowercase hex digits (byte -1 gives "ff"), so a success is
            // always 64 characters.
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            "fallback_${phone.hashCode()}"
        }
    }

    /**
     * Sets custom diagnostic keys in Crashlytics safely.
     */
    fun logCrashlyticsKeys(
        phone: String?,
        role: String?,
        currentScreen: String?,
        kycStatus: String?,
        accountStatus: String?
    ) {
        try {
            // The hash is computed even when crashlytics is null.
            val hashedPhone = hashPhoneNumber(phone)
            crashlytics?.apply {
                setCustomKey("user_phone_hash", hashedPhone)
                // Null arguments are skipped, not cleared.
                role?.let { setCustomKey("user_role", it) }
                currentScreen?.let { setCustomKey("app_screen", it) }
                kycStatus?.let { setCustomKey("kyc_status", it) }
                accountStatus?.let { setCustomKey("account_status", it) }
                // The user id is the same hash stored under user_phone_hash.
                setUserId(hashedPhone)
            }
            Log.d(TAG, "Crashlytics diagnostic keys updated safely")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting Crashlytics keys", e)
        }
    }

    /**
     * Logs a Non-Fatal Exception to Crashlytics.
     */
    fun logNonFatal(exception: Throwable, message: String? = null) {
        try {
            // The message is logged before the exception is recorded, so it is in place when the
            // report is made.
            message?.let { crashlytics?.log(it) }
            crashlytics?.recordException(exception)
            Log.w(TAG, "Recorded non-fatal exception in Crashlytics: ${exception.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error logging non-fatal exception to Crashlytics", e)
        }
    }

    /**
     * Logs a custom Firebase Analytics Event safely.
     */
    fun logEvent(eventName: String, params: Map<String, Any?> = emptyMap()) {
        try {
            val bundle = Bundle().apply {
                for ((key, value) in params) {
                    // Only String, Int, Long, Double and Boolean keep their type; a Float 1.5f
                    // becomes "1.5", and a null value goes through putString as null.
                    when (value) {
                        is String -> putString(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                        is Double -> putDouble(key, value)
                        is Boolean -> putBoolean(key, value)
                        else -> putString(key, value?.toString())
                    }
                }
            }
            firebaseAnalytics?.logEvent(eventName, bundle)
            Log.d(TAG, "Logged event '$eventName' with params: $params")
        } catch (e: Exception) {
            Log.e(TAG, "Error logging analytics event", e)
        }
    }

    // --- Specific Event Trackers ---

    fun trackAppOpened() {
        logEvent("app_opened")
    }

    /**
     * A null role is reported as "CUSTOMER" in the event, but logCrashlyticsKeys gets the raw
     * role, so user_role is not set in that case.
     */
    fun trackLoginSuccess(phone: String?, role: String?) {
        logEvent("login_success", mapOf(
            "user_phone_hash" to hashPhoneNumber(phone),
            "user_role" to (role ?: "CUSTOMER")
        ))
        logCrashlyticsKeys(phone, role, "Dashboard", null, null)
    }

    fun trackAdminLoginSuccess(email: String?) {
        val emailMasked = email?.take(4) ?: ""
        logEvent("admin_login_success", mapOf("admin_email_masked" to "$emailMasked***"))
        // The email goes through hashPhoneNumber, so the Crashlytics user id is the SHA-256 of the
        // trimmed email, and the KYC and account values are fixed.
        logCrashlyticsKeys(email, "ADMIN", "AdminPanel", "APPROVED", "ACTIVE")
    }

    /**
     * Only logs an event; it sets no Crashlytics keys.
     */
    fun trackRegistrationCompleted(phone: String?, referralCodeUsed: Boolean) {
        logEvent("registration_completed", mapOf(
            "user_phone_hash" to hashPhoneNumber(phone),
            "referral_code_used" to referralCodeUsed
        ))
    }

    fun trackKycSubmitted(documentType: String) {
        logEvent("kyc_submitted", mapOf("document_type" to documentType))
    }

    fun trackKycApprovedSeen() {
        logEvent("kyc_approved_seen")
    }

    /**
     * The id is stored with putLong and the amount with putDouble, because logEvent branches on
     * runtime type.
     */
    fun trackDepositRequestCreated(id: Long, amount: Double, method: String) {
        logEvent("deposit_request_created", mapOf("deposit_id" to id, "amount" to amount, "payment_method" to method))
    }

    fun trackWithdrawalRequestCreated(id: Long, amount: Double, method: String) {
        logEvent("withdrawal_request_created", mapOf("withdrawal_id" to id, "amount" to amount, "payout_method" to method))
    }

    fun trackBuyCompleted(amount: Double, rate: Double, metalType: String) {
        logEvent("buy_completed", mapOf("amount" to amount, "rate" to rate, "metal_type" to metalType))
    }

    fun trackSellCompleted(amount: Double, rate: Double, metalType: String) {
        logEvent("sell_completed", mapOf("amount" to amount, "rate" to rate, "metal_type" to metalType))
    }

    fun trackSmartSaverCreated(planId: String, monthlyAmount: Double, targetGold: Double) {
        logEvent("smart_saver_created", mapOf("plan_id" to planId, "monthly_amount" to monthlyAmount, "target_gold" to targetGold))
    }

    fun trackSmartSaverDebitSeen(planId: String, amount: Double) {
        logEvent("smart_saver_debit_seen", mapOf("plan_id" to planId, "debit_amount" to amount))
    }

    /**
     * tenureMonths is an Int, so it is stored with putInt, unlike the other numeric fields here,
     * which are stored as Doubles.
     */
    fun trackWealthVaultCreated(vaultId: String, goldGrams: Double, tenureMonths: Int) {
        logEvent("wealth_vault_created", mapOf("vault_id" to vaultId, "gold_grams" to goldGrams, "tenure_months" to tenureMonths))
    }

    fun trackBullionOrderCreated(orderId: String, totalAmount: Double, quantity: Double) {
        logEvent("bullion_order_created", mapOf("order_id" to orderId, "total_amount" to totalAmount, "quantity" to quantity))
    }

    fun trackNotificationOpened(notificationId: String, type: String) {
        logEvent("notification_opened", mapOf("notification_id" to notificationId, "notification_type" to type))
    }
}
