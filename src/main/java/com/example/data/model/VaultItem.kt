/*
 * Holds one vault lock record in which several values appear under two names each, such as id and
 * vaultId, phoneNumber and customerPhone, and startDateMillis and lockDate. syncFields copies
 * whichever name of each pair is set into the empty one, derives the estimated reward and release
 * grams, and formats timestamps as text, changing this object in place and returning it.
 * getExpectedReward and getDaysRemaining read only the Millis date fields, so a record that has
 * only lockDate or maturityDate needs syncFields first.
 */
package com.example.data.model

import com.google.firebase.firestore.PropertyName
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The isSip annotations keep the Firestore field name as "isSip" for both reading and writing the
 * property.
 */
data class VaultItem(
    var id: String = "",
    var phoneNumber: String = "",
    var metalType: String = "",
    var lockedAmountGrams: Double = 0.0,
    var rewardRatePercent: Double = 0.0,
    var startDateMillis: Long = 0L,
    var maturityDateMillis: Long = 0L,
    var status: String = "ACTIVE",
    var vaultType: String = "MeroGold Vault",
    var title: String = "",
    var targetGrams: Double = 0.0,
    var membersCount: Int = 1,
    var contributionHistoryJson: String = "",
    @get:PropertyName("isSip") @set:PropertyName("isSip") var isSip: Boolean = false,
    var vaultId: String = "",
    var userId: String = "",
    var firebaseUid: String = "",
    var customerPhone: String = "",
    var customerName: String = "",
    var customerMeroGoldId: String = "",
    var vaultName: String = "",
    var metal: String = "",
    var lockedGrams: Double = 0.0,
    var lockPeriodMonths: Int = 12,
    var rewardRate: Double = 0.0,
    var estimatedRewardGrams: Double = 0.0,
    var estimatedReleaseGrams: Double = 0.0,
    var lockDate: Long = 0L,
    var lockDateReadable: String = "",
    var maturityDate: Long = 0L,
    var maturityDateReadable: String = "",
    var releasedAt: Long = 0L,
    var releasedAtReadable: String = "",
    var updatedAt: Long = 0L,
    var updatedAtReadable: String = "",
    var lockedValueNpr: Double = 0.0,
    var currentValueNpr: Double = 0.0,
    var earlyWithdrawalPenaltyPercent: Double = 5.0,
    var earlyWithdrawalPenaltyAmount: Double = 0.0,
    var rewardForfeited: Boolean = false,
    var finalReleaseGrams: Double = 0.0,
    var earlyClosureRequested: Boolean = false,
    var earlyClosureReason: String = "",
    var earlyClosureRequestedAt: Long = 0L,
    var approvedBy: String = "",
    var approvedAt: Long = 0L,
    var adminNote: String = ""
) {
    // Computed expected reward in grams
    // Reward = Locked Grams * (Reward Rate / 100) * (Days Locked / 365)
    fun getExpectedReward(): Double {
        val millisPerDay = 24 * 60 * 60 * 1000.0
        // The lock span is at least one day, so equal start and maturity dates still give a small
        // reward. For example, 10 g at 6% gives 10 × 0.06 / 365 ≈ 0.001644.
        val lockDays = ((maturityDateMillis - startDateMillis) / millisPerDay).coerceAtLeast(1.0)
        // For example, 10 g at 6% over 365 days gives 10 × 0.06 × 1 = 0.6 g.
        val reward = lockedAmountGrams * (rewardRatePercent / 100.0) * (lockDays / 365.0)
        // The result is rounded half-up to 6 decimal places.
        return BigDecimal(reward)
            .setScale(6, RoundingMode.HALF_UP)
            .toDouble()
    }

    fun getDaysRemaining(currentTimeMillis: Long = System.currentTimeMillis()): Int {
        // A record at or after its maturity date returns 0.
        if (currentTimeMillis >= maturityDateMillis) return 0
        val millisPerDay = 24 * 60 * 60 * 1000.0
        val remainingDays = (maturityDateMillis - currentTimeMillis) / millisPerDay
        // The day count is truncated, so 1.9 days left gives 1.
        return remainingDays.toInt().coerceAtLeast(0)
    }

    fun syncFields(): VaultItem {
        if (vaultId.isEmpty() && id.isNotEmpty()) vaultId = id
        if (id.isEmpty() && vaultId.isNotEmpty()) id = vaultId
        if (customerPhone.isEmpty() && phoneNumber.isNotEmpty()) customerPhone = phoneNumber
        if (phoneNumber.isEmpty() && customerPhone.isNotEmpty()) phoneNumber = customerPhone
        if (metal.isEmpty() && metalType.isNotEmpty()) metal = metalType
        if (metalType.isEmpty() && metal.isNotEmpty()) metalType = metal
        // Zero counts as unset, so a real zero on one side is replaced by the other side's value.
        if (lockedGrams == 0.0 && lockedAmountGrams != 0.0) lockedGrams = lockedAmountGrams
        if (lockedAmountGrams == 0.0 && lockedGrams != 0.0) lockedAmountGrams = lockedGrams
        if (rewardRate == 0.0 && rewardRatePercent != 0.0) rewardRate = rewardRatePercent
        if (rewardRatePercent == 0.0 && rewardRate != 0.0) rewardRatePercent = rewardRate
        if (vaultName.isEmpty() && title.isNotEmpty()) vaultName = title
        if (title.isEmpty() && vaultName.isNotEmpty()) title = vaultName
        // When neither name is set, both take vaultType, which defaults to "MeroGold Vault".
        if (vaultName.isEmpty()) { vaultName = vaultType; title = vaultName }
        if (lockDate == 0L && startDateMillis != 0L) lockDate = startDateMillis
        if (startDateMillis == 0L && lockDate != 0L) startDateMillis = lockDate
        if (maturityDate == 0L && maturityDateMillis != 0L) maturityDate = maturityDateMillis
        if (maturityDateMillis == 0L && maturityDate != 0L) maturityDateMillis = maturityDate
        // This runs after the date pairs are filled above, because getExpectedReward reads
        // startDateMillis and maturityDateMillis. A result of 0 leaves the field at zero, so the
        // next call computes it again.
        if (estimatedRewardGrams == 0.0) estimatedRewardGrams = getExpectedReward()
        // This uses lockedGrams, which was already filled from lockedAmountGrams above.
        if (estimatedReleaseGrams == 0.0) estimatedReleaseGrams = lockedGrams + estimatedRewardGrams
        // The text uses the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Only an empty text is filled, so a text that is already set is not refreshed when its
        // timestamp changes later.
        if (lockDateReadable.isEmpty() && lockDate > 0) lockDateReadable = sdf.format(Date(lockDate))
        if (maturityDateReadable.isEmpty() && maturityDate > 0) maturityDateReadable = sdf.format(Date(maturityDate))
        if (releasedAtReadable.isEmpty() && releasedAt > 0) releasedAtReadable = sdf.format(Date(releasedAt))
        if (updatedAtReadable.isEmpty() && updatedAt > 0) updatedAtReadable = sdf.format(Date(updatedAt))
        return this
    }
}
