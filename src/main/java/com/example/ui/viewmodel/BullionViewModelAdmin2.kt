/*
 * Admin operations on metal rates, platform settings, broker commission, daily reward accrual,
 * vault decisions and broadcast announcements. Work runs on the IO dispatcher, and callbacks run
 * on the main thread. Settings changes share updateSettings, which reads the stored settings,
 * changes them and writes them back. The three vault actions share runVaultDecision, which sends
 * the server call with an idempotency key for the action and vault, clears the key only after
 * success, and returns the failure as a value for each caller to map onto its callback.
 */
package com.example.ui.viewmodel

import com.example.data.model.PlatformSettings
import com.example.data.model.RewardHistoryEntry
import com.example.data.repository.BullionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

// Bodies of the admin panel's rates, settings, vault and announcement members.

/** Sets a metal's buy/sell rates per tola (gram rates derived); the repository records the rate-history entry. */
internal suspend fun BullionViewModel.runUpdateMetalRate(id: String, buyPriceTola: Double, sellPriceTola: Double, note: String): Result<String> =
    withContext(Dispatchers.IO) {
        try {
            // Both rates must be positive. A zero or negative rate fails before anything is read
            // or written.
            if (buyPriceTola <= 0.0 || sellPriceTola <= 0.0) throw Exception("Enter rates greater than zero.")
            val old = repository.metalPrices.first().firstOrNull { it.id == id }
            val oldSell = old?.sellPricePerTola ?: 0.0
            // The trend is the percentage change of the sell rate, for example an old rate of
            // 100,000 and a new one of 102,000 give 2.0. With no earlier rate the trend is 0.
            val trend = if (oldSell > 0.0) (sellPriceTola - oldSell) / oldSell * 100 else 0.0
            // The per-gram rates are the tola rates divided by 11.664, for example 116,640 gives
            // 10,000.
            repository.updateMetalPriceAdvanced(
                id, buyPriceTola, sellPriceTola, buyPriceTola / 11.664, sellPriceTola / 11.664, trend,
                old?.buyPricePerTola ?: 0.0, oldSell, "Admin", note
            )
            logAuditAction("Admin", "Updated $id rates", "Buy ${old?.buyPricePerTola ?: 0.0} / Sell $oldSell", "Buy $buyPriceTola / Sell $sellPriceTola")
            Result.success("$id rates updated.")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

/** Reads the stored settings (defaults when none), applies [change] and writes them back. */
internal suspend fun BullionViewModel.updateSettings(action: String, change: PlatformSettings.() -> Unit) = withContext(Dispatchers.IO) {
    // With no stored settings, the defaults are changed and saved, which creates the stored
    // settings.
    val settings = repository.getPlatformSettingsDirect() ?: PlatformSettings()
    // change mutates the object in place, so it must run before the write below.
    settings.change()
    repository.updatePlatformSettings(settings)
    logAuditAction("Admin", action, "", "")
}

internal suspend fun BullionViewModel.runUpdateDealerPricing(
    goldBuy: Double, goldSell: Double, silverBuy: Double, silverSell: Double, onComplete: (Boolean, String) -> Unit
) {
    try {
        // An exception from reading, writing or auditing the settings is caught below and reported
        // through the failure callback.
        updateSettings("Updated dealer pricing") {
            dealerGoldBuyPricePerGram = goldBuy; dealerGoldSellPricePerGram = goldSell
            dealerSilverBuyPricePerGram = silverBuy; dealerSilverSellPricePerGram = silverSell
        }
        withContext(Dispatchers.Main) { dealerPricingSuccess(onComplete) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { dealerPricingFailure(onComplete, e) }
    }
}

internal suspend fun BullionViewModel.runUpdateBrokerCommission(brokerPhone: String, newCommissionPercent: Double, onComplete: (Boolean, String) -> Unit) {
    try {
        // The phone number is normalised before the lookup, so different spellings of the same
        // number find the same profile.
        val profile = repository.getUserProfileDirect(normalizeNepalPhoneNumber(brokerPhone)) ?: throw Exception("Broker not found.")
        repository.updateUserProfileFields(profile, profile.copy(brokerCommissionPercent = newCommissionPercent))
        // The audit keeps the old and new percentages as text.
        logAuditAction("Admin", "Broker commission of ${profile.phoneNumber}", profile.brokerCommissionPercent.toString(), newCommissionPercent.toString())
        withContext(Dispatchers.Main) { brokerCommissionSuccess(onComplete, newCommissionPercent) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { brokerCommissionFailure(onComplete, e) }
    }
}

/**
 * The daily reward accrual: every active customer holding at least the eligible minimum earns a
 * day of the yearly reward rate on the gold and silver balances, into the reward balances.
 */
internal suspend fun BullionViewModel.runDailyAccrual(onCompleted: (String) -> Unit) = withContext(Dispatchers.IO) {
    val settings = repository.getPlatformSettingsDirect() ?: PlatformSettings()
    // When rewards are disabled, no profile is read or changed, and only the notice reaches the
    // caller.
    if (!settings.rewardsEnabled) return@withContext withContext(Dispatchers.Main) { adminAccrualDisabledNotice(onCompleted) }
    val count = kotlin.jvm.internal.Ref.IntRef()
    val gold = kotlin.jvm.internal.Ref.DoubleRef()
    val silver = kotlin.jvm.internal.Ref.DoubleRef()
    // Only users whose accountStatus is "ACTIVE", ignoring case, accrue rewards.
    for (user in repository.getAllActiveUsersDirect().filter { it.accountStatus.equals("ACTIVE", ignoreCase = true) }) {
        // The minimum applies to each metal on its own. Example: 100 g of gold at 3% earns 100 × 3
        // / 100 / 365 ≈ 0.008219 g.
        val g = if (user.goldBalanceGrams >= settings.minEligibleBalanceGrams) user.goldBalanceGrams * settings.goldRewardRatePercent / 100 / 365 else 0.0
        val s = if (user.silverBalanceGrams >= settings.minEligibleBalanceGrams) user.silverBalanceGrams * settings.silverRewardRatePercent / 100 / 365 else 0.0
        // Users below the minimum for both metals are skipped, so they get no profile write and no
        // history entry.
        if (g == 0.0 && s == 0.0) continue
        val updated = user.copy(goldRewardBalanceGrams = user.goldRewardBalanceGrams + g, silverRewardBalanceGrams = user.silverRewardBalanceGrams + s)
        repository.updateUserProfileFields(user, updated)
        val now = System.currentTimeMillis()
        // Each history entry keeps the accrued amount and the reward balance after it.
        if (g > 0) repository.insertRewardHistory(RewardHistoryEntry(0, user.phoneNumber, now, "GOLD", "DAILY_ACCRUAL", g, updated.goldRewardBalanceGrams, "Daily accrual"))
        if (s > 0) repository.insertRewardHistory(RewardHistoryEntry(0, user.phoneNumber, now, "SILVER", "DAILY_ACCRUAL", s, updated.silverRewardBalanceGrams, "Daily accrual"))
        // The counters add up the totals that the report and the audit entry show.
        count.element++; gold.element += g; silver.element += s
    }
    logAuditAction("Admin", "Ran daily reward accrual", "", "${count.element} customers")
    // The report of BullionViewModelRunAdminDailyAccrualEngine2_3 (a decompiled coroutine body that cannot compile).
    withContext(Dispatchers.Main) {
        onCompleted(
            "Distributed to ${count.element} customers. " +
                "Gold Accrued: ${String.format("%.6f", gold.element)}g, Silver Accrued: ${String.format("%.6f", silver.element)}g"
        )
    }
}

/** An early-closure decision or a matured release, made by the secure server as admin. */
internal suspend fun BullionViewModel.runVaultDecision(action: String, vaultId: String, reason: String?): Exception? = withContext(Dispatchers.IO) {
    try {
        // The same key is sent for the same action and vault, so retrying after a failure reuses
        // it.
        repository.processVaultOperationCallable(action, vaultId, reason, idempotencyKeyFor(action, listOf(vaultId)))
        // The key is cleared only after the server call succeeds; a failure skips this line and
        // keeps the key.
        clearIdempotencyKey(action, listOf(vaultId))
        logAuditAction("Admin", "$action vault $vaultId", "", reason.orEmpty())
        null
    } catch (e: Exception) {
        e
    }
}

internal suspend fun BullionViewModel.runApproveEarlyClosure(vaultId: String, onResult: (Boolean, String?) -> Unit) {
    // A FinancialCallableException is passed to its own failure handler; any other failure reports
    // its raw message.
    val e = runVaultDecision("APPROVE_EARLY_CLOSURE", vaultId, "Approved by admin")
    withContext(Dispatchers.Main) {
        when (e) {
            null -> ApproveEarlyClosureSuccess(onResult).invoke()
            is BullionRepository.FinancialCallableException -> ApproveEarlyClosureFailure(onResult, e).invoke()
            else -> onResult(false, e.message)
        }
    }
}

internal suspend fun BullionViewModel.runRejectEarlyClosure(vaultId: String, reason: String?, onResult: (Boolean, String) -> Unit) {
    // Without a reason the server receives "Rejected by admin".
    val e = runVaultDecision("REJECT_EARLY_CLOSURE", vaultId, reason ?: "Rejected by admin")
    withContext(Dispatchers.Main) {
        when (e) {
            null -> reportEarlyClosureRejected(onResult)
            is BullionRepository.FinancialCallableException -> reportEarlyClosureRejectionFailed(onResult, e)
            else -> onResult(false, e.message ?: "Early closure rejection could not be completed.")
        }
    }
}

internal suspend fun BullionViewModel.runAdminReleaseMaturedVault(vaultId: String, onResult: (Boolean, String) -> Unit) {
    val e = runVaultDecision("RELEASE_MATURED", vaultId, null)
    // Every failure goes to adminReleaseMaturedVaultFailed, whatever its type.
    withContext(Dispatchers.Main) { if (e == null) adminReleaseMaturedVaultCompleted(onResult) else adminReleaseMaturedVaultFailed(onResult, e) }
}

/** Sends the announcement to every customer's notifications under one broadcast id. */
internal suspend fun BullionViewModel.runBroadcastAnnouncement(title: String, content: String) = withContext(Dispatchers.IO) {
    // One id built from the current time in milliseconds is shared by every notification of this
    // broadcast.
    val broadcastId = "BRD_${System.currentTimeMillis()}"
    // Notifications go out one at a time to every user the repository returns. An exception stops
    // the remaining sends and propagates to the caller.
    repository.getAllUsersDirect().forEach {
        repository.sendNotification(it.phoneNumber, title, content, "ANNOUNCEMENT", category = "ANNOUNCEMENT", createdBy = "ADMIN", broadcastId = broadcastId)
    }
}
