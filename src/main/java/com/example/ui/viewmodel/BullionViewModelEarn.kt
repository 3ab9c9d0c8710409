package com.example.ui.viewmodel

import com.example.data.model.CorporateRewardAllocation
import com.example.data.model.GiftItem
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.TransactionItem
import com.example.data.repository.BullionRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Issue 11: the bodies of the gift, reward-claim and corporate-reward members of BullionViewModel.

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
        totalRequired.element = grams(allocations.sumOf { it.amountGrams })
        val held = if (gold) corporate.goldBalanceGrams else corporate.silverBalanceGrams
        if (held < totalRequired.element) throw Exception("Insufficient $metalType balance: ${totalRequired.element} g required.")
        repository.updateUserProfileFields(
            corporate,
            if (gold) corporate.copy(goldBalanceGrams = grams(held - totalRequired.element))
            else corporate.copy(silverBalanceGrams = grams(held - totalRequired.element))
        )
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        for (allocation in allocations) {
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
        withContext(Dispatchers.Main) { AllocateCorporateRewardsSuccess(onComplete, totalRequired, metalType, allocations).invoke() }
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
