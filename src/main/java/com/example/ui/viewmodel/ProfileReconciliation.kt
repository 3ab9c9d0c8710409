/*
 * Brings a user's profile into line with their vaults. It first ensures the referral code has the
 * MG-prefixed eight-character form. It then refreshes each local vault's status from its remote
 * record and recomputes locked gold and silver from vaults with an active status. When the vaults
 * show more locked metal than the profile records, the surplus is moved out of the tradable
 * balance and the profile is saved through the repository. Errors after the referral step are
 * logged rather than thrown.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserProfile

suspend fun com.example.ui.viewmodel.BullionViewModel.reconcileProfile(profile: UserProfile) {
    // Rounds to four decimal places, half up, via BigDecimal, so stored gram figures carry no long
    // binary tails.
    fun round(value: Double): Double {
        return java.math.BigDecimal(value).setScale(4, java.math.RoundingMode.HALF_UP).toDouble()
    }

    // Holds the profile with any regenerated referral code, so the final copy keeps it.
    var currentProfile = profile

    // 1. Automatically generate "MG" + 6-digit numeric referralCode if missing or invalid
    if (profile.referralCode.isEmpty() || !profile.referralCode.startsWith("MG") || profile.referralCode.length != 8) {
        // The check tests only the prefix and the length, so a code such as MGABCDEF is kept. A
        // replacement draws from 100000 to 999999, which always gives exactly six digits.
        var code = "MG" + (100000..999999).random()
        var conflict = repository.getUserProfileByReferralCodeDirect(code)
        // Draws again until no other profile holds the code.
        while (conflict != null) {
            code = "MG" + (100000..999999).random()
            conflict = repository.getUserProfileByReferralCodeDirect(code)
        }
        currentProfile = profile.copy(referralCode = code)
        // This step sits outside the try below, so a repository failure here reaches the caller.
        repository.updateUserProfile(currentProfile)
        android.util.Log.i("BViewModel", "Automatically generated and synced missing referralCode $code for user ${profile.phoneNumber}")
    }

    try {
        // Step 1: Sync Vault Statuses with Smart Saver SIP statuses
        val localVaults = repository.getVaultsForUserDirect(profile.phoneNumber)
        var vaultsUpdated = false
        val updatedLocalVaults = localVaults.toMutableList()

        // Each vault is fetched in its own try, so one failed fetch only leaves that vault's
        // cached status in place.
        localVaults.forEachIndexed { index, vault ->
            val isSip = vault.vaultType.contains("Saver") || vault.vaultType.lowercase().contains("sip") || vault.isSip
            if (isSip) {
                // Attempt to get the latest Smart Saver plan directly from Firestore
                try {
                    val remotePlan = repository.getSmartSaverPlanByIdDirect(vault.id)
                    if (remotePlan != null && remotePlan.status != vault.status) {
                        val updatedVault = vault.copy(status = remotePlan.status)
                        repository.updateVaultItem(updatedVault)
                        // The index lines up because updatedLocalVaults began as a copy of
                        // localVaults in the same order.
                        updatedLocalVaults[index] = updatedVault
                        vaultsUpdated = true
                        android.util.Log.i("BViewModel", "Synced Vault status from Firestore: ${vault.id} from ${vault.status} to ${remotePlan.status}")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("BViewModel", "Failed to sync remote status for vault ${vault.id}: ${e.message}")
                }
            } else {
                // Also directly fetch and sync standard wealth vaults from Firestore
                try {
                    val remoteVault = repository.getRemoteVaultItemById(vault.id)
                    if (remoteVault != null && remoteVault.status != vault.status) {
                        val updatedVault = vault.copy(status = remoteVault.status)
                        repository.updateVaultItem(updatedVault)
                        updatedLocalVaults[index] = updatedVault
                        vaultsUpdated = true
                        android.util.Log.i("BViewModel", "Synced Wealth Vault status from Firestore: ${vault.id} from ${vault.status} to ${remoteVault.status}")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("BViewModel", "Failed to sync remote status for standard wealth vault ${vault.id}: ${e.message}")
                }
            }
        }

        // Use synced updated vaults
        val vaults = if (vaultsUpdated) updatedLocalVaults else localVaults

        // 2. Compute expected locked gold/silver based on active/pending items
        val activeStatuses = listOf("ACTIVE", "PENDING_APPROVAL", "PENDING")
        
        // Only vaults with a listed status and the exact metal string are summed.
        val computedLockedGold = vaults
            .filter { it.status in activeStatuses && it.metalType == "GOLD" }
            .sumOf { it.lockedAmountGrams }
            
        val computedLockedSilver = vaults
            .filter { it.status in activeStatuses && it.metalType == "SILVER" }
            .sumOf { it.lockedAmountGrams }

        // 3. Retrieve reported locked amounts in the profile
        val reportedLockedGold = profile.lockedGoldGrams
        val reportedLockedSilver = profile.lockedSilverGrams

        // 4. Do they differ?
        val goldDiff = reportedLockedGold - computedLockedGold
        val silverDiff = reportedLockedSilver - computedLockedSilver

        // A vault locked a moment ago may not be in the local cache yet (its listener can lag the
        // profile's), so locked grams the cache cannot account for are left as the server set them.
        if (goldDiff > 0.0001 || silverDiff > 0.0001) return

        // This is reached only when no diff exceeds +0.0001. So reconciling here means computed
        // locked grams exceed reported ones for at least one metal.
        if (Math.abs(goldDiff) > 0.0001 || Math.abs(silverDiff) > 0.0001) {
            // Reconciliation required!
            val newGoldBalance = (profile.goldBalanceGrams + goldDiff).coerceAtLeast(0.0)
            val newSilverBalance = (profile.silverBalanceGrams + silverDiff).coerceAtLeast(0.0)

            // Copies currentProfile, not profile, so a referral code generated above is kept.
            val reconciledProfile = currentProfile.copy(
                goldBalanceGrams = round(newGoldBalance),
                silverBalanceGrams = round(newSilverBalance),
                lockedGoldGrams = round(computedLockedGold),
                lockedSilverGrams = round(computedLockedSilver)
            )

            repository.updateUserProfile(reconciledProfile)
            android.util.Log.i("BViewModel", "RECONCILIATION SUCCESS: Profile synced with Vaults. Gold: locked=${computedLockedGold}g tradable=${newGoldBalance}g. Silver: locked=${computedLockedSilver}g tradable=${newSilverBalance}g")
        }
    } catch (e: Exception) {
        // A failure to load vaults or to save the profile is only logged. No balance change is
        // written, but a referral code or vault statuses already saved remain.
        android.util.Log.e("BViewModel", "Reconciliation error: ${e.message}", e)
    }
}
