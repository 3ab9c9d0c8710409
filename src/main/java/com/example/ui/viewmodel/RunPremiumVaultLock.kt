/*
 * Creates a premium savings plan through one of two repository callables, chosen by matching text
 * in the vault type and title. Smart Saver plans take their installment settings from the
 * contribution JSON, with defaults. Every other vault is created from grams, duration and group
 * fields. Each path builds an idempotency key from its request fields, so an identical retry
 * produces the same key. The key is cleared after a result that is not flagged idempotent. Success
 * starts lazy syncing, logs analytics and reports a message, and every outcome reaches the caller
 * through a main-thread callback.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.data.repository.BullionRepository
import com.example.util.AnalyticsLogger
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun BullionViewModel.runPremiumVaultLock(
        vaultType: String,
        title: String,
        contributionHistoryJson: String,
        phone: String,
        metalType: String,
        amountGrams: Double,
        durationMonths: Int,
        targetGrams: Double,
        membersCount: Int,
        onResult: (Boolean, String) -> Unit
    ) {
        // The caller's callback runs later on the Main dispatcher inside viewModelScope, possibly
        // after this function has returned.
        val safeOnResult: (Boolean, String) -> Unit = { success, msg ->
            viewModelScope.launch(Dispatchers.Main) {
                onResult(success, msg)
            }
        }
        try {
        // The "sip" checks ignore case, so a title such as "My SIP" routes to Smart Saver even
        // when vaultType is "Gold Vault".
        val isSmartSaver = vaultType.contains("Smart Saver") || vaultType.contains("Saver") || vaultType.lowercase().contains("sip") || title.lowercase().contains("sip")
        
        if (isSmartSaver) {
            // Empty or malformed JSON gives null, and each field then takes its default: 2500.0,
            // MONTHLY, Until Cancelled and 60 installments.
            val json = try { JSONObject(contributionHistoryJson) } catch (e: Exception) { null }
            val installmentAmount = json?.optDouble("installmentAmount", 2500.0) ?: 2500.0
            val frequency = json?.optString("frequency", "MONTHLY") ?: "MONTHLY"
            val durationType = json?.optString("durationType", "Until Cancelled") ?: "Until Cancelled"
            val totalInst = json?.optInt("totalInstallments", 60) ?: 60
            
            // Rounding to two decimals gives stable key text, for example 2500.0 becomes
            // "2500.00".
            val amountPlain = BigDecimal(installmentAmount)
                .setScale(2, RoundingMode.HALF_UP)
                .toPlainString()
            // durationType and totalInstallments are not in the key basis, so requests that differ
            // only in these share a key.
            val idempotencyBasis = listOf(phone, metalType, frequency, amountPlain, title)
            val idempotencyKey = idempotencyKeyFor("SMART_SAVER_CREATE", idempotencyBasis)

            try {
                val callableResult = repository.createSmartSaverPlanCallable(
                    metal = metalType,
                    frequency = frequency,
                    installmentAmount = installmentAmount,
                    durationType = durationType,
                    totalInstallments = totalInst,
                    goalAmountGrams = amountGrams,
                    title = title,
                    idempotencyKey = idempotencyKey
                )
                // A result flagged idempotent leaves the stored key in place.
                if (!callableResult.idempotent) {
                    clearIdempotencyKey("SMART_SAVER_CREATE", idempotencyBasis)
                }
                startLazySyncing()
                AnalyticsLogger.trackSmartSaverCreated(callableResult.transactionId, installmentAmount, amountGrams)
                safeOnResult(true, "Successfully initialized your Smart Saver plan with your first installment debit!")
            } catch (e: BullionRepository.FinancialCallableException) {
                // Only FinancialCallableException is reported with its own message here; other
                // exceptions fall through to the outer catch.
                safeOnResult(false, e.message ?: "Smart Saver could not be initialized.")
            }
        } else {
            // Grams are kept to four decimals, for example 1.23456 becomes "1.2346".
            val amountPlain = BigDecimal(amountGrams)
                .setScale(4, RoundingMode.HALF_UP)
                .toPlainString()
            // targetGrams, membersCount and the contribution JSON are not part of this key basis.
            val idempotencyBasis = listOf(
                phone,
                metalType,
                amountPlain,
                durationMonths.toString(),
                vaultType,
                title
            )
            val idempotencyKey = idempotencyKeyFor("WEALTH_VAULT_CREATE", idempotencyBasis)

            try {
                val callableResult = repository.createWealthVaultCallable(
                    metal = metalType,
                    amountGrams = amountGrams,
                    durationMonths = durationMonths,
                    vaultType = vaultType,
                    title = title,
                    targetGrams = targetGrams,
                    membersCount = membersCount,
                    contributionHistoryJson = contributionHistoryJson,
                    idempotencyKey = idempotencyKey
                )
                if (!callableResult.idempotent) {
                    clearIdempotencyKey("WEALTH_VAULT_CREATE", idempotencyBasis)
                }
                // Syncing, analytics and the success message run only when the callable returns
                // without throwing.
                startLazySyncing()
                AnalyticsLogger.trackWealthVaultCreated(callableResult.transactionId, amountGrams, durationMonths)
                safeOnResult(true, "Successfully activated the $vaultType: $title!")
            } catch (e: BullionRepository.FinancialCallableException) {
                safeOnResult(false, e.message ?: "Wealth Vault could not be activated.")
            }
        }
    } catch (e: Exception) {
        // Any other exception is logged and reported with its message, or with "Unknown Error"
        // when the message is null.
        android.util.Log.e("BViewModel", "CRITICAL EXCEPTION IN lockHoldingsInPremiumVault", e)
        safeOnResult(false, "Failed to initialize premium lock: ${e.message ?: "Unknown Error"}")
    }
    }
