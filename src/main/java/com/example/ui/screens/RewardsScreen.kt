/*
 * Exposes a rewards entry point that passes each of its seventeen arguments, unchanged and by
 * name, straight through to EarnScreen, so what appears and how it behaves is whatever EarnScreen
 * does with them. Data comes in as the profile, the lists, settings and index; user actions go out
 * through the callback parameters, each of which hands the caller an onResult function taking a
 * Boolean and a String.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.data.model.GiftItem
import com.example.data.model.MetalPrice
import com.example.data.model.PlatformSettings
import com.example.data.model.ReferralConnection
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.SmartSaverPlan
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.viewmodel.BullionViewModel

/**
 * Only the five gift, lock, claim and cancel callbacks must be supplied; omitted lists default to
 * empty, model and onClose to null, and index to 0.
 */
@Composable
fun RewardsScreen(
    profile: UserProfile?,
    referrals: List<ReferralConnection> = emptyList(),
    rewardHistory: List<RewardHistoryEntry> = emptyList(),
    vaultItems: List<VaultItem> = emptyList(),
    smartSaverPlans: List<SmartSaverPlan> = emptyList(),
    model: BullionViewModel? = null,
    settings: PlatformSettings = PlatformSettings(),
    index: Int = 0,
    gifts: List<GiftItem> = emptyList(),
    metalPrices: List<MetalPrice> = emptyList(),
    onSendGift: (
        receiverMobile: String,
        metal: String,
        giftType: String,
        valueAmount: Double,
        message: String,
        onResult: (Boolean, String) -> Unit
    ) -> Unit,
    onLockHoldings: (metal: String, grams: Double, days: Int, onResult: (Boolean, String) -> Unit) -> Unit,
    onLockPremiumVault: (
        metal: String,
        grams: Double,
        months: Int,
        customTitle: String,
        passcode: String,
        mobileMetalPrice: Double,
        locks: Int,
        unlockDate: String,
        onResult: (Boolean, String) -> Unit
    ) -> Unit,
    onClaimVault: (vaultId: String, onResult: (Boolean, String) -> Unit) -> Unit,
    onCancelVault: (vaultId: String, onResult: (Boolean, String) -> Unit) -> Unit,
    onAction: (actionType: String, success: Boolean, onResult: (Boolean, String) -> Unit) -> Unit = { _, _, _ -> },
    onClose: (() -> Unit)? = null
) {
    // The default onAction ignores its arguments and never calls onResult, so a caller that relies
    // on that reply must pass its own handler.
    EarnScreen(
        profile = profile,
        referrals = referrals,
        rewardHistory = rewardHistory,
        vaultItems = vaultItems,
        smartSaverPlans = smartSaverPlans,
        model = model,
        settings = settings,
        index = index,
        gifts = gifts,
        metalPrices = metalPrices,
        onSendGift = onSendGift,
        onLockHoldings = onLockHoldings,
        onLockPremiumVault = onLockPremiumVault,
        onClaimVault = onClaimVault,
        onCancelVault = onCancelVault,
        onAction = onAction,
        onClose = onClose
    )
}
