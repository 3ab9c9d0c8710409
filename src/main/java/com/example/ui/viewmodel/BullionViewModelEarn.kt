package com.example.ui.viewmodel

import com.example.data.model.CorporateRewardAllocation
import com.example.data.model.GiftItem
import com.example.data.model.PlatformSettings
import com.example.data.model.ReferralConnection
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.repository.BullionRepository
import com.example.data.repository.FirestoreProfileMapper
import com.google.firebase.firestore.FirebaseFirestore
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// The bodies of the gift, reward-claim and corporate-reward members of BullionViewModel.

private fun grams(value: Double) = BigDecimal(value).setScale(6, RoundingMode.HALF_UP).toDouble()

/** sendMeroGoldGift: checks the sender, recipient and balance, then the createGift callable moves the metal. */
internal suspend fun BullionViewModel.sendGift(
    receiverMobile: String,
    metal: String,
    giftType: String,
    amountGrams: Double,
    message: String,
    onResult: (Boolean, String) -> Unit
) {
    suspend fun report(ok: Boolean, text: String) = withContext(Dispatchers.Main) { onResult(ok, text) }
    val phone = loggedInUserPhone.value ?: return report(false, "Not logged in")
    val sender = repository.getUserProfileDirect(phone) ?: return report(false, "Sender profile not found")
    if (!sender.kycStatus.equals("APPROVED", ignoreCase = true)) return report(false, "Sender must be KYC Approved to gift assets")
    val target = receiverMobile.trim()
    if (normalizeNepalPhoneNumber(target) == phone || target == sender.userId) return report(false, "You cannot send a gift to yourself")
    if (amountGrams <= 0.0) return report(false, "Gift amount must be greater than zero")
    val receiver = repository.findUserByPhoneOrMeroGoldId(target)
        ?: return report(false, "Recipient does not have an active MeroGold account")
    if (receiver.isFrozen || !receiver.accountStatus.equals("ACTIVE", ignoreCase = true) ||
        !receiver.kycStatus.equals("APPROVED", ignoreCase = true)
    ) return report(false, "Recipient must be active and KYC approved to receive gifts")
    val held = if (metal == "GOLD") sender.goldBalanceGrams else sender.silverBalanceGrams
    if (held < amountGrams) return report(false, "Insufficient $metal balance.")
    val basis = listOf(phone, receiver.phoneNumber, metal, amountGrams.toString(), giftType, message)
    try {
        val result = repository.createGiftCallable(metal, amountGrams, receiver.phoneNumber, message, idempotencyKeyFor("GIFT_SEND", basis))
        clearIdempotencyKey("GIFT_SEND", basis)
        repository.insertGift(
            GiftItem(
                id = result.transactionId, senderPhone = phone, senderName = sender.fullName,
                recipientPhone = receiver.phoneNumber, recipientName = receiver.fullName, category = giftType,
                metalType = metal, amountGrams = amountGrams, message = message, timestamp = System.currentTimeMillis()
            )
        )
        report(true, "Successfully sent $amountGrams g $metal gift to ${receiver.fullName}!")
    } catch (e: BullionRepository.FinancialCallableException) {
        report(false, e.message ?: "Gift service could not complete the request.")
    }
}

/** claimGoldRewards / claimSilverRewards: the reward balance moves into the tradable holdings. */
internal suspend fun BullionViewModel.claimRewards(metal: String, amount: Double, onSuccess: () -> Unit, onError: (String) -> Unit) {
    val gold = metal == "GOLD"
    val profile = loggedInUserPhone.value?.let { repository.getUserProfileDirect(it) }
    val rewards = (if (gold) profile?.goldRewardBalanceGrams else profile?.silverRewardBalanceGrams) ?: 0.0
    withContext(Dispatchers.Main) {
        when {
            profile == null -> if (gold) ClaimGoldRewardsProfileMissing(onError)() else ClaimSilverRewardsProfileMissing(onError)()
            profile.isFrozen -> if (gold) ClaimGoldRewardsFrozen(onError)() else ClaimSilverRewardsFrozen(onError)()
            !profile.accountStatus.equals("ACTIVE", ignoreCase = true) ->
                if (gold) ClaimGoldRewardsInactive(onError)() else ClaimSilverRewardsInactive(onError)()
            amount <= 0.0 -> if (gold) ClaimGoldRewardsInvalidAmount(onError)() else ClaimSilverRewardsInvalidAmount(onError)()
            amount > rewards -> if (gold) ClaimGoldRewardsInsufficient(onError)() else ClaimSilverRewardsInsufficient(onError)()
            else -> {
                val left = grams(rewards - amount)
                val updated = if (gold) {
                    profile.copy(goldRewardBalanceGrams = left, goldBalanceGrams = grams(profile.goldBalanceGrams + amount))
                } else {
                    profile.copy(silverRewardBalanceGrams = left, silverBalanceGrams = grams(profile.silverBalanceGrams + amount))
                }
                val now = System.currentTimeMillis()
                withContext(Dispatchers.IO) {
                    repository.executeFinancialTransaction(
                        profile.phoneNumber, updated,
                        TransactionItem(
                            phoneNumber = profile.phoneNumber, dateTimeMillis = now, metalName = if (gold) "Gold" else "Silver",
                            transactionType = "REWARD_CLAIM", grams = amount, goldGrams = if (gold) amount else 0.0,
                            silverGrams = if (gold) 0.0 else amount, status = "Completed", sourceModule = "REWARDS",
                            reason = "Reward balance claimed into holdings"
                        )
                    )
                    repository.insertRewardHistory(
                        RewardHistoryEntry(
                            phoneNumber = profile.phoneNumber, dateTimeMillis = now, metalType = metal, changeType = "CLAIMED",
                            amountGrams = amount, balanceAfterGrams = left, note = "Claimed into holdings"
                        )
                    )
                }
                if (gold) ClaimGoldRewardsSuccess(onSuccess)() else ClaimSilverRewardsSuccessAction(onSuccess).run()
            }
        }
    }
}

/** allocateCorporateRewards: the corporate account's own holdings pay for each employee's allocation. */
internal suspend fun BullionViewModel.allocateRewards(
    metalType: String,
    allocations: List<CorporateRewardAllocation>,
    onComplete: (Result<String>) -> Unit
) {
    val gold = metalType == "GOLD"
    val totalRequired = Ref.DoubleRef()
    try {
        val phone = loggedInUserPhone.value ?: throw Exception("Not logged in")
        val corporate = repository.getUserProfileDirect(phone) ?: throw Exception("Corporate profile not found")
        val found = allocations.filter { repository.getUserProfileDirect(it.employeePhone) != null }
        totalRequired.element = grams(found.sumOf { it.amountGrams })
        val held = if (gold) corporate.goldBalanceGrams else corporate.silverBalanceGrams
        if (held < totalRequired.element) throw Exception("Insufficient $metalType balance: ${totalRequired.element} g required.")
        repository.updateUserProfileFields(
            corporate,
            if (gold) corporate.copy(goldBalanceGrams = grams(held - totalRequired.element))
            else corporate.copy(silverBalanceGrams = grams(held - totalRequired.element))
        )
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        for (allocation in found) {
            val employee = repository.getUserProfileDirect(allocation.employeePhone) ?: continue
            repository.updateUserProfileFields(
                employee,
                if (gold) employee.copy(goldBalanceGrams = grams(employee.goldBalanceGrams + allocation.amountGrams))
                else employee.copy(silverBalanceGrams = grams(employee.silverBalanceGrams + allocation.amountGrams))
            )
            repository.insertCorporateReward(
                allocation.copy(
                    corporatePhone = phone, corporateName = corporate.corporateName.ifEmpty { corporate.fullName },
                    employeeName = employee.fullName, metalType = metalType, scheduledDate = allocation.scheduledDate.ifEmpty { today },
                    status = "DISTRIBUTED", timestamp = System.currentTimeMillis()
                )
            )
        }
        withContext(Dispatchers.Main) { AllocateCorporateRewardsSuccess(onComplete, totalRequired, metalType, found).invoke() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { AllocateCorporateRewardsFailure(onComplete, e).invoke() }
    }
}

/** distributeBulkCorporateRewards: the same grams to every listed employee, paid from the corporate holdings. */
internal suspend fun BullionViewModel.distributeBulkRewards(
    employeePhonesRaw: String,
    gramsPerEmployee: Double,
    metalType: String,
    onResult: (Boolean, String) -> Unit
) {
    val phones = employeePhonesRaw.split(",", "\n").map { it.trim() }.filter { it.isNotEmpty() }
    if (phones.isEmpty()) return withContext(Dispatchers.Main) { DistributeRewardsEmptyPhoneAction(onResult).run() }
    if (gramsPerEmployee <= 0.0) return withContext(Dispatchers.Main) { DistributeRewardsZeroGramsAction(onResult).run() }
    val errors = mutableListOf<String>()
    val allocations = phones.mapNotNull { input ->
        val employee = repository.findUserByPhoneOrMeroGoldId(input)
        if (employee == null) errors += input
        employee?.let { CorporateRewardAllocation(employeePhone = it.phoneNumber, employeeName = it.fullName, amountGrams = gramsPerEmployee) }
    }
    allocateRewards(metalType, allocations) { result ->
        result.onSuccess { DistributeRewardsSummaryAction(errors, onResult, allocations.size).run() }
            .onFailure { onResult(false, it.message ?: "Corporate rewards could not be distributed.") }
    }
}

/** A registration with a referral code: the new profile names its referrer, and the connection is recorded (id as the ledger's). */
internal suspend fun BullionViewModel.recordReferral(referrer: UserProfile, phone: String, code: String) {
    val profile = repository.getUserProfileDirect(phone) ?: return
    repository.updateUserProfileFields(profile, profile.copy(referredBy = referrer.phoneNumber, referredByPhone = referrer.phoneNumber, referredByUserId = referrer.userId))
    repository.insertReferralConnection(
        ReferralConnection(
            id = (System.currentTimeMillis() % 100_000_000L).toInt(), referrerPhone = referrer.phoneNumber, refereePhone = phone,
            refereeName = profile.fullName, referralCodeUsed = code, referrerUserId = referrer.userId, referrerName = referrer.fullName
        )
    )
}

/**
 * The referral rewards are paid when the new customer's KYC is approved (the connection's "KYC Approved" stage): the
 * grams the admin configured, to both customers' holdings, on their profiles as the server holds them.
 */
internal suspend fun BullionViewModel.payReferralRewards(refereePhone: String) = withContext(Dispatchers.IO) {
    try {
        val referral = repository.getReferralForRefereeDirect(refereePhone)?.takeIf { !it.isRewardPaid } ?: return@withContext
        val settings = repository.getPlatformSettingsDirect() ?: PlatformSettings()
        val users = FirebaseFirestore.getInstance().collection("users")
        suspend fun onServer(phone: String) = FirestoreProfileMapper.fromDocument(users.document(phone).get().await())
            .copy(password = repository.getUserProfileDirect(phone)?.password.orEmpty())
        val referee = onServer(refereePhone)
        if (!settings.referralEnabled || referee.kycStatus != "APPROVED") return@withContext
        val referrer = onServer(referral.referrerPhone)
        val gold = settings.referralRewardType == "GOLD"
        fun UserProfile.rewarded(g: Double) =
            if (gold) copy(goldBalanceGrams = grams(goldBalanceGrams + g), referralRewardsEarnedGoldGrams = referralRewardsEarnedGoldGrams + g)
            else copy(silverBalanceGrams = grams(silverBalanceGrams + g), referralRewardsEarnedSilverGrams = referralRewardsEarnedSilverGrams + g)
        fun entry(p: UserProfile, g: Double) = TransactionItem(phoneNumber = p.phoneNumber, dateTimeMillis = System.currentTimeMillis(),
            metalName = if (gold) "Gold" else "Silver", grams = g, status = "Completed", customerName = p.fullName, reason = "Referral reward")
        suspend fun notice(p: UserProfile, g: Double) = repository.createNotificationObject(p.phoneNumber, "Referral Reward",
            "You received $g g ${settings.referralRewardType} as a referral reward.", "REFERRAL", createdBy = "ADMIN")
        repository.executeReferralDisbursal(
            referrer.phoneNumber, referrer.rewarded(settings.referrerRewardAmount), entry(referrer, settings.referrerRewardAmount),
            notice(referrer, settings.referrerRewardAmount), refereePhone, referee.rewarded(settings.refereeRewardAmount),
            entry(referee, settings.refereeRewardAmount), notice(referee, settings.refereeRewardAmount),
            referral.copy(status = "Reward Paid", rewardEarned = settings.referrerRewardAmount, rewardType = settings.referralRewardType).syncFields(),
            repository.createAuditLogObject("Admin", "Paid referral rewards for $refereePhone", "", referral.referrerPhone)
        )
    } catch (e: Exception) {
        android.util.Log.e("BViewModel", "referral rewards for $refereePhone failed", e)
    }
}
