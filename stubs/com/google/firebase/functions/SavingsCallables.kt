// Part of the firebase-functions stand-in (see FirebaseFunctions.kt): Smart Saver plans (smart_saver_plans/, with the
// first installment bought at once, its ledger entry and events) and Wealth Vaults (vaults/: grams moved from the
// tradable balance to locked*Grams, early closure with a penalty, release at maturity with the reward).
package com.google.firebase.functions

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal object SavingsCallables {
    private const val DAY = 24 * 60 * 60 * 1000.0

    private fun after(c: CallContext, field: Int, amount: Int) =
        Calendar.getInstance(TimeZone.getTimeZone("Asia/Kathmandu")).apply { timeInMillis = c.now; add(field, amount) }.timeInMillis

    private fun kathmandu(millis: Long) = readable(millis, "yyyy-MM-dd HH:mm 'Asia/Kathmandu'")

    fun createSmartSaverPlan(c: CallContext): Map<String, Any> {
        val metal = c.metal()
        val installment = r2(c.num("installmentAmount").takeIf { it > 0 } ?: fail(Code.INVALID_ARGUMENT, "Installment amount must be greater than zero"))
        val p = c.activeCaller()
        if (!c.enabled("smartSaverEnabled")) fail(Code.FAILED_PRECONDITION, "Smart Saver is temporarily disabled.")
        val minimum = c.setting(1000.0, "minimumSmartSaver", "minimumInvestment")
        if (installment < minimum) fail(Code.INVALID_ARGUMENT, "Minimum Smart Saver installment is NPR $minimum")
        if (p.available("NPR") < installment) {
            fail(Code.FAILED_PRECONDITION, "Insufficient NPR balance for the first installment of NPR $installment")
        }
        val frequency = c.str("frequency").uppercase(Locale.US).ifEmpty { "MONTHLY" }
        val next = when (frequency) { "DAILY" -> after(c, Calendar.DAY_OF_MONTH, 1); "WEEKLY" -> after(c, Calendar.DAY_OF_MONTH, 7); else -> after(c, Calendar.MONTH, 1) }
        val feePercent = c.setting(1.0, "smartSaverFeePercent", "buyFeePercent")
        val fee = r2(installment * feePercent / 100)
        val net = r2(installment - fee)
        val rate = c.rate(metal, buy = true)
        val grams = r6(net / rate)
        val planId = c.newId("SSP")
        val key = c.str("idempotencyKey").ifEmpty { c.newId("RUN") }
        val npr = p.balance("NPR") to r2(p.balance("NPR") - installment)
        c.merge(p.ref, mapOf("nprBalance" to npr.second, balanceKey(metal) to r6(p.balance(metal) + grams)))
        val tx = c.transaction(
            p, "BUY", metal, installment, grams, "SMART_SAVER",
            mapOf(
                "grossAmount" to installment, "feeAmount" to fee, "feePercent" to feePercent, "platformRevenue" to fee,
                "netAmount" to net, "rate" to rate, "walletBefore" to npr.first, "walletAfter" to npr.second,
                "revenueClassification" to "PLATFORM_FEE", "revenueRecognitionStatus" to "RECOGNIZED", "relatedPlanId" to planId,
            ),
        )
        val planRef = c.db.collection("smart_saver_plans").document(planId)
        c.batch.set(planRef, mapOf(
            "planId" to planId, "userId" to p.meroGoldId, "metal" to metal, "frequency" to frequency, "installmentAmount" to installment,
            "buyFeePercent" to feePercent, "durationType" to c.str("durationType").ifEmpty { "Until Cancelled" },
            "startDate" to c.now, "nextDebitDate" to next, "status" to "ACTIVE", "totalInvested" to installment,
            "totalFeesPaid" to fee, "totalMetalAccumulated" to grams, "successfulDebits" to 1, "failedDebits" to 0,
            "totalInstallments" to c.int("totalInstallments"), "completedInstallments" to 1,
            "goalAmountGrams" to c.num("goalAmountGrams"), "title" to c.str("title").ifEmpty { "MeroGold Smart Saver" },
            "startDateReadable" to kathmandu(c.now), "nextDebitDateReadable" to kathmandu(next), "approvedAt" to c.now,
            "approvedAtReadable" to kathmandu(c.now), "customerPhone" to p.phone, "customerName" to p.name,
            "customerMeroGoldId" to p.meroGoldId, "customerEmail" to p.s("email"), "customerKycStatus" to p.s("kycStatus"),
            "firebaseUid" to p.uid, "authUid" to p.uid, "uid" to p.uid, "createdAt" to c.now, "updatedAt" to c.now,
            "updatedAtReadable" to kathmandu(c.now),
        ))
        c.batch.set(planRef.collection("ledger").document(key), mapOf(
            "id" to key, "timestamp" to c.now, "rate" to rate, "sellRate" to runCatching { c.rate(metal, buy = false) }.getOrDefault(0.0), "grossAmount" to installment,
            "feePercent" to feePercent, "feeAmount" to fee, "platformRevenue" to fee, "netAmount" to net,
            "revenueClassification" to "PLATFORM_FEE", "revenueRecognitionStatus" to "RECOGNIZED", "calculationVersion" to "v1",
            "pricingVersion" to "v1", "gramsPurchased" to grams, "status" to "SUCCESS", "idempotencyKey" to key, "runNumber" to 1,
            "referenceId" to tx,
        ))
        event(c, planId, p.meroGoldId, "PLAN_CREATED", "First installment NPR $installment bought $grams g (transaction $tx)")
        c.notify(p, "Smart Saver Started", "Your ${metalName(metal)} Smart Saver is active. First installment: NPR $installment for $grams g.",
            "SMART_SAVER", mapOf("relatedPlanId" to planId, "relatedTransactionId" to tx))
        return mapOf("planId" to planId, "grossAmount" to installment, "feeAmount" to fee, "platformRevenue" to fee, "netAmount" to net, "grams" to grams)
    }

    private fun event(c: CallContext, planId: String, userId: String, type: String, details: String) {
        val id = c.newId("SSE")
        c.batch.set(c.db.collection("smart_saver_events").document(id), mapOf(
            "eventId" to id, "planId" to planId, "userId" to userId, "eventType" to type, "timestamp" to c.now, "details" to details,
        ))
    }

    /** pause/resume/cancelSmartSaverPlan: the owner or an admin moves an ACTIVE/PAUSED plan to the new status. */
    fun changePlanStatus(c: CallContext, status: String): Map<String, Any> {
        val snap = c.db.collection("smart_saver_plans").document(c.str("planId").ifEmpty { "-" }).get().done()
        if (!snap.exists()) fail(Code.NOT_FOUND, "Smart Saver plan not found")
        c.requireOwnerOrAdmin(snap.getString("firebaseUid").orEmpty())
        val current = snap.getString("status")?.uppercase(Locale.US) ?: "ACTIVE"
        val allowedFrom = when (status) { "PAUSED" -> setOf("ACTIVE"); "ACTIVE" -> setOf("PAUSED"); else -> setOf("ACTIVE", "PAUSED") }
        if (current !in allowedFrom) fail(Code.FAILED_PRECONDITION, "This Smart Saver plan is $current.")
        c.merge(snap.reference, mapOf("status" to status, "updatedAtReadable" to kathmandu(c.now)))
        event(c, snap.id, snap.getString("userId").orEmpty(), "PLAN_$status", "Status changed from $current to $status")
        return mapOf("planId" to snap.id)
    }

    private fun vaultRate(c: CallContext, type: String, months: Int): Double = when {
        type.contains("Family", ignoreCase = true) -> c.setting(7.5, "familyVaultRatePercent")
        type.contains("Child", ignoreCase = true) -> c.setting(8.5, "childSavingsRatePercent")
        type.contains("Wedding", ignoreCase = true) -> c.setting(9.0, "weddingRegistryRatePercent")
        else -> listOf(60 to 12.0, 24 to 10.0, 12 to 5.0, 9 to 4.0, 6 to 3.0, 3 to 2.0, 1 to 1.0)
            .first { months >= it.first || it.first == 1 }.let { (m, default) -> c.setting(default, "vaultRate${m}Month") }
    }

    fun createWealthVault(c: CallContext): Map<String, Any> {
        val metal = c.metal()
        val grams = r6(c.num("amountGrams").takeIf { it > 0 } ?: fail(Code.INVALID_ARGUMENT, "Vault amount must be greater than zero"))
        val months = c.int("durationMonths").takeIf { it > 0 } ?: fail(Code.INVALID_ARGUMENT, "Lock period must be at least one month")
        val p = c.activeCaller()
        if (!c.enabled("wealthVaultEnabled")) fail(Code.FAILED_PRECONDITION, "Wealth Vault is temporarily disabled.")
        val min = c.setting(1.0, "minVaultSizeGrams")
        val max = c.setting(5000.0, "maxVaultSizeGrams")
        if (grams < min || grams > max) fail(Code.INVALID_ARGUMENT, "A vault must hold between $min g and $max g")
        val feePercent = c.setting(1.0, "vaultSetupFeePercent")
        val fee = r6(grams * feePercent / 100)
        val total = r6(grams + fee)
        if (p.available(metal) < total) {
            fail(Code.FAILED_PRECONDITION, "Insufficient ${metalName(metal)} balance. Vault requires $total g (Amount: $grams g + $feePercent% Setup Fee: $fee g)")
        }
        val type = c.str("vaultType").ifEmpty { "MeroGold Vault" }
        val title = c.str("title").ifEmpty { type }
        val rate = vaultRate(c, type, months)
        val maturity = after(c, Calendar.MONTH, months)
        val reward = r6(grams * rate / 100 * maxOf(1.0, (maturity - c.now) / DAY) / 365)
        val value = runCatching { r2(grams * c.rate(metal, buy = false)) }.getOrDefault(0.0)
        val vaultId = c.newId("VLT")
        val held = p.balance(metal) to r6(p.balance(metal) - total)
        c.merge(p.ref, mapOf(balanceKey(metal) to held.second, lockedKey(metal) to r6(p.d(lockedKey(metal)) + grams)))
        c.batch.set(c.db.collection("vaults").document(vaultId), mapOf(
            "id" to vaultId, "vaultId" to vaultId, "phoneNumber" to p.phone, "customerPhone" to p.phone, "userId" to p.meroGoldId,
            "firebaseUid" to p.uid, "customerName" to p.name, "customerMeroGoldId" to p.meroGoldId, "metalType" to metal, "metal" to metal,
            "lockedAmountGrams" to grams, "lockedGrams" to grams, "rewardRatePercent" to rate, "rewardRate" to rate,
            "startDateMillis" to c.now, "lockDate" to c.now, "lockDateReadable" to readable(c.now), "maturityDateMillis" to maturity,
            "maturityDate" to maturity, "maturityDateReadable" to readable(maturity), "lockPeriodMonths" to months, "status" to "ACTIVE",
            "vaultType" to type, "title" to title, "vaultName" to title, "targetGrams" to c.num("targetGrams"),
            "membersCount" to (c.int("membersCount").takeIf { it > 0 } ?: 1), "contributionHistoryJson" to c.str("contributionHistoryJson"),
            "isSip" to (type.contains("Saver") || type.contains("sip", ignoreCase = true)), "estimatedRewardGrams" to reward,
            "estimatedReleaseGrams" to r6(grams + reward), "lockedValueNpr" to value, "currentValueNpr" to value,
            "earlyWithdrawalPenaltyPercent" to c.setting(2.0, "vaultEarlyWithdrawPenaltyPercent", "earlyWithdrawalPenalty"),
            "earlyWithdrawalPenaltyAmount" to 0.0, "rewardForfeited" to false, "finalReleaseGrams" to 0.0,
            "earlyClosureRequested" to false, "earlyClosureReason" to "", "earlyClosureRequestedAt" to 0L, "releasedAt" to 0L,
            "approvedBy" to "SYSTEM", "approvedAt" to c.now, "adminNote" to "", "updatedAt" to c.now, "updatedAtReadable" to readable(c.now),
        ))
        val tx = c.transaction(
            p, "VAULT_LOCK", metal, 0.0, total, "WEALTH_VAULT",
            mapOf(
                "grossAmount" to total, "feeAmount" to fee, "feePercent" to feePercent, "platformRevenue" to fee, "netAmount" to grams,
                "vaultName" to title, "vaultType" to type, "vaultLockPeriodMonths" to months, "vaultRewardRatePercent" to rate,
                "vaultMaturityDateString" to readable(maturity), "vaultProjectedRewardGrams" to reward,
                "vaultProjectedMaturityBalanceGrams" to r6(grams + reward), "relatedVaultId" to vaultId,
                "${metal.lowercase(Locale.US)}BalanceBeforeGrams" to held.first, "${metal.lowercase(Locale.US)}BalanceAfterGrams" to held.second,
            ),
        )
        c.notify(p, "Vault Activated", "$grams g of ${metalName(metal)} is locked in $title until ${readable(maturity)}.", "WEALTH_VAULT",
            mapOf("relatedVaultId" to vaultId, "relatedTransactionId" to tx))
        return mapOf("vaultId" to vaultId, "grams" to grams, "feeAmount" to fee, "grossAmount" to total, "netAmount" to grams)
    }

    private fun vault(c: CallContext): DocumentSnapshot =
        c.db.collection("vaults").document(c.str("vaultId").ifEmpty { "-" }).get().done().also {
            if (!it.exists()) fail(Code.NOT_FOUND, "Vault not found")
        }

    private fun DocumentSnapshot.n(vararg keys: String) = keys.firstNotNullOfOrNull { (get(it) as? Number)?.toDouble()?.takeIf { v -> v != 0.0 } } ?: 0.0
    private fun DocumentSnapshot.status() = getString("status")?.uppercase(Locale.US) ?: "ACTIVE"
    private fun DocumentSnapshot.owner(c: CallContext) = c.owner(getString("phoneNumber") ?: getString("customerPhone").orEmpty(), getString("firebaseUid").orEmpty())
    private fun DocumentSnapshot.metal() = if ((getString("metalType") ?: getString("metal")).orEmpty().uppercase(Locale.US).contains("GOLD")) "GOLD" else "SILVER"

    private fun requireStatus(v: DocumentSnapshot, vararg allowed: String) {
        if (v.status() !in allowed) fail(Code.FAILED_PRECONDITION, "This vault is ${v.status()}.")
    }

    /** Cancel, or an approved early closure: the locked grams come back less the penalty, and the reward is forfeited. */
    private fun closeEarly(c: CallContext, v: DocumentSnapshot, status: String, reason: String): Map<String, Any> {
        val owner = v.owner(c)
        val metal = v.metal()
        val locked = v.n("lockedAmountGrams", "lockedGrams")
        val penaltyPercent = v.n("earlyWithdrawalPenaltyPercent").takeIf { it > 0 } ?: c.setting(2.0, "vaultEarlyWithdrawPenaltyPercent", "earlyWithdrawalPenalty")
        val penalty = r6(locked * penaltyPercent / 100)
        val refund = r6(locked - penalty)
        val held = owner.balance(metal) to r6(owner.balance(metal) + refund)
        c.merge(owner.ref, mapOf(balanceKey(metal) to held.second, lockedKey(metal) to r6(maxOf(0.0, owner.d(lockedKey(metal)) - locked))))
        c.merge(v.reference, mapOf(
            "status" to status, "rewardForfeited" to true, "earlyWithdrawalPenaltyPercent" to penaltyPercent,
            "earlyWithdrawalPenaltyAmount" to penalty, "finalReleaseGrams" to refund, "releasedAt" to c.now,
            "releasedAtReadable" to readable(c.now), "updatedAtReadable" to readable(c.now), "adminNote" to reason,
            "approvedBy" to c.uid, "approvedAt" to c.now,
        ))
        val tx = c.transaction(
            owner, "VAULT_CANCEL", metal, 0.0, refund, "WEALTH_VAULT",
            mapOf(
                "grossAmount" to locked, "feeAmount" to penalty, "feePercent" to penaltyPercent, "platformRevenue" to penalty,
                "netAmount" to refund, "vaultName" to v.getString("title").orEmpty(), "vaultType" to v.getString("vaultType").orEmpty(),
                "relatedVaultId" to v.id, "reason" to reason,
                "${metal.lowercase(Locale.US)}BalanceBeforeGrams" to held.first, "${metal.lowercase(Locale.US)}BalanceAfterGrams" to held.second,
            ),
        )
        c.notify(owner, "Vault Closed Early", "$refund g of ${metalName(metal)} returned to your balance after a $penalty g penalty.",
            "WEALTH_VAULT", mapOf("relatedVaultId" to v.id, "relatedTransactionId" to tx))
        return mapOf("transactionId" to tx, "vaultId" to v.id, "grams" to refund, "feeAmount" to penalty)
    }

    /** Actions (case-insensitive): CREATE, CANCEL, REQUEST_EARLY_CLOSURE, APPROVE_EARLY_CLOSURE, REJECT_EARLY_CLOSURE, RELEASE_MATURED. */
    fun processVaultOperation(c: CallContext): Map<String, Any> = when (val action = c.str("action").uppercase(Locale.US).replace('-', '_')) {
        "CREATE" -> createWealthVault(c)
        "CANCEL" -> vault(c).let { v ->
            c.requireOwnerOrAdmin(v.getString("firebaseUid").orEmpty())
            requireStatus(v, "ACTIVE", "PENDING_CLOSURE")
            closeEarly(c, v, "CANCELLED", c.str("reason"))
        }
        "REQUEST_EARLY_CLOSURE" -> requestEarlyClosure(c)
        "APPROVE_EARLY_CLOSURE" -> vault(c).let { v ->
            c.requireAdmin()
            requireStatus(v, "PENDING_CLOSURE")
            closeEarly(c, v, "CLOSED_EARLY", c.str("reason"))
        }
        "REJECT_EARLY_CLOSURE" -> vault(c).let { v ->
            c.requireAdmin()
            requireStatus(v, "PENDING_CLOSURE")
            c.merge(v.reference, mapOf("status" to "ACTIVE", "earlyClosureRequested" to false, "adminNote" to c.str("reason"), "updatedAtReadable" to readable(c.now)))
            c.notify(v.owner(c), "Early Closure Rejected", "Your early closure request was rejected. ${c.str("reason")}".trim(), "WEALTH_VAULT", mapOf("relatedVaultId" to v.id))
            mapOf("vaultId" to v.id)
        }
        "RELEASE_MATURED" -> releaseMatured(c)
        else -> fail(Code.INVALID_ARGUMENT, "Unsupported vault action: $action")
    }

    fun requestEarlyClosure(c: CallContext): Map<String, Any> {
        val v = vault(c)
        if (v.getString("firebaseUid").orEmpty() != c.uid) fail(Code.PERMISSION_DENIED, "Only the vault owner can request early closure.")
        requireStatus(v, "ACTIVE")
        if (c.now >= v.n("maturityDateMillis", "maturityDate")) fail(Code.FAILED_PRECONDITION, "This vault has matured. Claim it instead.")
        val reason = c.str("reason")
        c.merge(v.reference, mapOf(
            "status" to "PENDING_CLOSURE", "earlyClosureRequested" to true, "earlyClosureReason" to reason,
            "earlyClosureRequestedAt" to c.now, "updatedAtReadable" to readable(c.now),
        ))
        val owner = v.owner(c)
        c.notify(owner, "Early Closure Requested", "Your early closure request for ${v.getString("title").orEmpty()} is awaiting review.", "WEALTH_VAULT", mapOf("relatedVaultId" to v.id))
        c.notify(null, "Vault Early Closure Request", "${owner.name.ifEmpty { owner.phone }} asked to close vault ${v.id} early. Reason: $reason", "WEALTH_VAULT", mapOf("relatedVaultId" to v.id))
        return mapOf("vaultId" to v.id)
    }

    /** At maturity the locked grams and the reward go to the tradable balance (VAULT_CLAIM and VAULT_REWARD_CLAIM). */
    fun releaseMatured(c: CallContext): Map<String, Any> {
        val v = vault(c)
        c.requireOwnerOrAdmin(v.getString("firebaseUid").orEmpty())
        requireStatus(v, "ACTIVE", "PENDING_CLOSURE")
        val maturity = v.n("maturityDateMillis", "maturityDate").toLong()
        if (c.now < maturity) fail(Code.FAILED_PRECONDITION, "This vault matures on ${readable(maturity)}.")
        val owner = v.owner(c)
        val metal = v.metal()
        val locked = v.n("lockedAmountGrams", "lockedGrams")
        val reward = v.n("estimatedRewardGrams")
        val released = r6(locked + reward)
        val held = owner.balance(metal) to r6(owner.balance(metal) + released)
        c.merge(owner.ref, mapOf(balanceKey(metal) to held.second, lockedKey(metal) to r6(maxOf(0.0, owner.d(lockedKey(metal)) - locked))))
        c.merge(v.reference, mapOf(
            "status" to "RELEASED", "finalReleaseGrams" to released, "releasedAt" to c.now, "releasedAtReadable" to readable(c.now),
            "updatedAtReadable" to readable(c.now),
        ))
        val vaultFields = mapOf("vaultName" to v.getString("title").orEmpty(), "vaultType" to v.getString("vaultType").orEmpty(), "relatedVaultId" to v.id)
        val tx = c.transaction(owner, "VAULT_CLAIM", metal, 0.0, locked, "WEALTH_VAULT", vaultFields + ("netAmount" to locked))
        if (reward > 0) c.transaction(owner, "VAULT_REWARD_CLAIM", metal, 0.0, reward, "WEALTH_VAULT", vaultFields + ("netAmount" to reward))
        c.notify(owner, "Vault Matured", "$released g of ${metalName(metal)} ($reward g reward) was released to your balance.", "WEALTH_VAULT",
            mapOf("relatedVaultId" to v.id, "relatedTransactionId" to tx))
        return mapOf("transactionId" to tx, "vaultId" to v.id, "grams" to released)
    }
}
