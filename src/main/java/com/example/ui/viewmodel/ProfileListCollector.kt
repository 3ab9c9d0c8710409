/*
 * Repairs each profile in every emitted list and writes back only the profiles it changed through
 * the view model's repository. It activates KYC-approved accounts still pending KYC, gives a
 * random unique referral code to profiles that have none, and replaces a missing or non-8-digit
 * user ID with one from generateNextMeroGoldId. A working copy of the list receives each newly
 * assigned ID, so later generations in the same pass see it.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector

private class ProfileListCollector(private val viewModel: BullionViewModel) :
    FlowCollector<List<UserProfile>> {
    override suspend fun emit(profiles: List<UserProfile>) {
        // A mutable copy lets entries be replaced while the loop still walks the unchanged emitted
        // list.
        val sortedProfiles = profiles.toMutableList()
        for (profile in profiles) {
            var modifiedProfile = profile
            var needsUpdate = false

            // 1. Activate accounts whose KYC is approved but are still pending KYC
            if (profile.kycStatus == "APPROVED" && profile.accountStatus == "PENDING_KYC") {
                modifiedProfile = modifiedProfile.copy(accountStatus = "ACTIVE")
                needsUpdate = true
            }

            // 2. Auto-assign a unique referral code and a valid 8-digit MeroGold ID
            if (profile.referralCode.isEmpty()) {
                var newCode = "MG" + (100000..999999).random()
                var isUnique = false
                // Draws again until the repository finds no profile holding the code, with no
                // attempt limit; drawing 483920 gives "MG483920".
                while (!isUnique) {
                    val existing =
                        viewModel.repository.getUserProfileByReferralCodeDirect(newCode)
                    if (existing == null) {
                        isUnique = true
                    } else {
                        newCode = "MG" + (100000..999999).random()
                    }
                }
                modifiedProfile = modifiedProfile.copy(referralCode = newCode)
                needsUpdate = true
            }
            val idPattern = Regex("^[0-9]{8}$")
            // Checks modifiedProfile, so both "1234567" (seven digits) and "12A45678" are
            // replaced.
            if (modifiedProfile.userId.isBlank() || !idPattern.matches(modifiedProfile.userId)) {
                val newMeroGoldId =
                    viewModel.generateNextMeroGoldId(modifiedProfile.accountType, sortedProfiles)
                modifiedProfile = modifiedProfile.copy(userId = newMeroGoldId)
                // Keep the working list current so later IDs are generated against it
                val index = sortedProfiles.indexOfFirst { it.phoneNumber == modifiedProfile.phoneNumber }
                // Matches by phone number and appends the profile when no entry matches.
                if (index != -1) {
                    sortedProfiles[index] = modifiedProfile
                } else {
                    sortedProfiles.add(modifiedProfile)
                }
                needsUpdate = true
            }

            // 3. Save updates
            if (needsUpdate) {
                viewModel.repository.updateUserProfile(modifiedProfile)
                Log.i(
                    "BViewModel",
                    "One-time self-healed profile of ${profile.phoneNumber} (MeroGold ID: ${modifiedProfile.userId})"
                )
            }
        }
    }

}
