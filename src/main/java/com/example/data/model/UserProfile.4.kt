/*
 * Holds one user's account, KYC and referral data as a mutable data class mapped by Firestore,
 * where many facts are kept under two field names. alignKycFields returns a copy in which each KYC
 * alias pair is filled from whichever side is set. syncReferralFields instead changes this object
 * in place: it makes a referral code, mirrors the referral reward aliases and recounts referrals
 * from a connections list. getComputedMeroGoldId and getId derive identifiers from userId and
 * phoneNumber without storing them.
 */
package com.example.data.model

import com.google.firebase.firestore.Exclude
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor, which
 * Firestore's object mapping needs to build the class from a document.
 */
data class UserProfile(
    var phoneNumber: String = "",
    var fullName: String = "",
    var pin: String = "",
    var kycStatus: String = "Incomplete",
    var documentId: String = "",
    var citizenshipFrontUrl: String = "",
    var citizenshipBackUrl: String = "",
    var referralCode: String = "",
    var referredByPhone: String? = "",
    var referralRewardsEarnedNpr: Double = 0.0,
    var referralRewardsEarnedGoldGrams: Double = 0.0,
    var referralRewardsEarnedSilverGrams: Double = 0.0,
    var hasTransactionalPin: Boolean = false,
    var customerFullName: String? = null,
    var kycNotes: String? = null,
    var kycApprovedDate: String? = null,
    var referredBy: String = "", // Alias for referredByPhone
    var referredByUserId: String = "",
    var referralRewardGold: Double = 0.0,
    var referralRewardSilver: Double = 0.0,
    var referralRewardNpr: Double = 0.0,
    var totalReferrals: Int = 0,
    var successfulReferrals: Int = 0,
    var pendingReferrals: Int = 0,
    var userId: String = "",      // Alias for id
    var accountType: String = "",
    var kycType: String = "",
    // KYC Internal Mapping Fields
    var kycRejectionReason: String = "",
    var kycAdminNotes: String = "",
    var kycRequiredCorrections: String = "",
    var kycApprovedAt: Long = 0,
    var kycApprovedBy: String = "",
    var kycRejectedAt: Long = 0,
    var kycRejectedBy: String = "",
    var kycSubmittedAt: Long = 0,
    var kycId: String = "",       // KYC ID, defaults to the phone number
    var customerName: String = "",// Customer Full Name
    var merogoldId: String = "",  // MeroGold ID
    var status: String = "",      // KYC status mapping alias
    var submittedAt: Long = 0,
    var approvedAt: Long = 0,
    var rejectedAt: Long = 0,
    var resubmissionRequestedAt: Long = 0,
    var reviewedBy: String = "",
    var rejectionReason: String = "",
    var resubmissionReason: String = "",
    var nidFrontUrl: String = "",
    var nidBackUrl: String = "",
    var panVatUrl: String = "",
    var companyDocumentUrl: String = "",
    var addressProofUrl: String = "",
    var documentType: String = "",
    var applicantType: String = "PERSONAL",
    var adminNote: String = "",
    var auditReference: String = "",
    var requestedCorrections: String = "",
    var goldInventoryGrams: Double = 0.0,
    var silverInventoryGrams: Double = 0.0,
    var cashBalanceNpr: Double = 0.0,
    var tempHashedPin: String = "",
    var hasCompletedOnboarding: Boolean = false,
    var authType: String = "",
    var username: String = "",
    var lastLoginAt: Long = 0L,
    var lastAdminSeenRequestIds: Set<String> = setOf(),
    var accountCreatedBy: String = "",
    val createdDate: Long = 0L,
    val lastActive: Long = 0L
) {
    /**
     * Helper method to format gram balances to 4 decimal places.
     */
    fun formatGrams(grams: Double): String {
        // BigDecimal(Double) takes the exact binary value of the double, and it throws
        // NumberFormatException for NaN or infinity.
        val bd = BigDecimal(grams)
        val rounded = bd.setScale(4, RoundingMode.HALF_UP)
        // With scale 4 the text is always plain decimal with four places: 0.0 gives "0.0000" and
        // 1.23456 gives "1.2346".
        return rounded.toString()
    }

    /**
     * Ensures all aliases of mapping fields (e.g. status / kycStatus, kycType / documentType,
     * rejectionReason / kycRejectionReason) are populated and consistent.
     */
    fun alignKycFields(): UserProfile {
        // copy() is shallow, so the receiver is left unchanged but the copy shares the same
        // lastAdminSeenRequestIds set.
        val copied = this.copy()
        if (copied.kycId.isEmpty()) {
            copied.kycId = copied.phoneNumber
        }
        // Each pair below is filled only when one side is empty and the other is not; if both are
        // set and differ, both keep their values and neither wins.
        if (copied.customerName.isEmpty() && !copied.fullName.isEmpty()) {
            copied.customerName = copied.fullName
        } else if (copied.fullName.isEmpty() && !copied.customerName.isEmpty()) {
            copied.fullName = copied.customerName
        }
        if (copied.merogoldId.isEmpty() && !copied.userId.isEmpty()) {
            copied.merogoldId = copied.userId
        } else if (copied.userId.isEmpty() && !copied.merogoldId.isEmpty()) {
            copied.userId = copied.merogoldId
        }
        if (copied.status.isEmpty() && !copied.kycStatus.isEmpty()) {
            copied.status = copied.kycStatus
        } else if (copied.kycStatus.isEmpty() && !copied.status.isEmpty()) {
            copied.kycStatus = copied.status
        }
        // Zero means unset for timestamps, so only a positive value is copied across; negative
        // values are never copied.
        if (copied.submittedAt == 0L && copied.kycSubmittedAt > 0L) {
            copied.submittedAt = copied.kycSubmittedAt
        } else if (copied.kycSubmittedAt == 0L && copied.submittedAt > 0L) {
            copied.kycSubmittedAt = copied.submittedAt
        }
        if (copied.approvedAt == 0L && copied.kycApprovedAt > 0L) {
            copied.approvedAt = copied.kycApprovedAt
        } else if (copied.kycApprovedAt == 0L && copied.approvedAt > 0L) {
            copied.kycApprovedAt = copied.approvedAt
        }
        if (copied.rejectedAt == 0L && copied.kycRejectedAt > 0L) {
            copied.rejectedAt = copied.kycRejectedAt
        } else if (copied.kycRejectedAt == 0L && copied.rejectedAt > 0L) {
            copied.kycRejectedAt = copied.rejectedAt
        }
        // The approver is preferred over the rejector; if both are empty, reviewedBy stays empty.
        if (copied.reviewedBy.isEmpty()) {
            copied.reviewedBy = if (!copied.kycApprovedBy.isEmpty()) copied.kycApprovedBy else copied.kycRejectedBy
        }
        if (copied.rejectionReason.isEmpty() && !copied.kycRejectionReason.isEmpty()) {
            copied.rejectionReason = copied.kycRejectionReason
        } else if (copied.kycRejectionReason.isEmpty() && !copied.rejectionReason.isEmpty()) {
            copied.kycRejectionReason = copied.rejectionReason
        }
        if (copied.resubmissionReason.isEmpty() && !copied.kycRequiredCorrections.isEmpty()) {
            copied.resubmissionReason = copied.kycRequiredCorrections
        } else if (copied.kycRequiredCorrections.isEmpty() && !copied.resubmissionReason.isEmpty()) {
            copied.kycRequiredCorrections = copied.resubmissionReason
        }
        if (copied.nidFrontUrl.isEmpty() && !copied.citizenshipFrontUrl.isEmpty()) {
            copied.nidFrontUrl = copied.citizenshipFrontUrl
        } else if (copied.citizenshipFrontUrl.isEmpty() && !copied.nidFrontUrl.isEmpty()) {
            copied.citizenshipFrontUrl = copied.nidFrontUrl
        }
        if (copied.nidBackUrl.isEmpty() && !copied.citizenshipBackUrl.isEmpty()) {
            copied.nidBackUrl = copied.citizenshipBackUrl
        } else if (copied.citizenshipBackUrl.isEmpty() && !copied.nidBackUrl.isEmpty()) {
            copied.citizenshipBackUrl = copied.nidBackUrl
        }
        // "PERSONAL" is treated like empty here, so applicantType "PERSONAL" with accountType
        // "BUSINESS" becomes "BUSINESS", while an empty accountType leaves or sets "PERSONAL".
        if (copied.applicantType.isEmpty() || copied.applicantType == "PERSONAL") {
            copied.applicantType = if (!copied.accountType.isEmpty()) copied.accountType else "PERSONAL"
        }
        // Unlike the pairs above, this is one-way: kycType is never filled from documentType.
        if (copied.documentType.isEmpty()) {
            copied.documentType = if (!copied.kycType.isEmpty()) copied.kycType else "CITIZENSHIP"
        }
        if (copied.adminNote.isEmpty() && !copied.kycAdminNotes.isEmpty()) {
            copied.adminNote = copied.kycAdminNotes
        } else if (copied.kycAdminNotes.isEmpty() && !copied.adminNote.isEmpty()) {
            copied.kycAdminNotes = copied.adminNote
        }
        // Callers must use the returned copy, because the receiver itself is not aligned.
        return copied
    }

    // @Exclude stops Firestore from treating this getter as a stored computedMeroGoldId property.
    @Exclude
    fun getComputedMeroGoldId(): String {
        // A userId of exactly eight digits is returned unchanged; any other userId is ignored.
        if (userId.length == 8 && userId.all { it.isDigit() }) {
            return userId
        }
        // Only digits are kept, so "+977-9812345678" becomes "9779812345678" and returns its last
        // eight digits, "12345678".
        val numericPhone = phoneNumber.filter { it.isDigit() }
        if (numericPhone.length >= 8) {
            return numericPhone.takeLast(8)
        }
        // Shorter digit strings are padded with trailing zeros: "12345" gives "12345000" and an
        // empty phone gives "00000000".
        return numericPhone.padEnd(8, '0').take(8)
    }

    /**
     * Helper method to synchronize referral stats of this profile in place; returns this profile.
     */
    fun syncReferralFields(
        userReferralsList: List<ReferralConnection> = emptyList(),
        referrerProfile: UserProfile? = null
    ): UserProfile {
        // Generate referralCode if empty
        if (referralCode.isEmpty()) {
            // The result is "MG" plus six digits, e.g. "MG482913"; an existing non-empty code is
            // always kept.
            val randomCode = (100000..999999).random()
            referralCode = "MG$randomCode"
        }
        
        // Initialize referredBy / referredByPhone
        if (referredBy.isEmpty() && referredByPhone != null) {
            referredBy = referredByPhone ?: ""
        }
        // The copy from referredBy to referredByPhone happens only when referredByPhone is null,
        // not when it is empty.
        if (referredByPhone == null && referredBy.isNotEmpty()) {
            referredByPhone = referredBy
        }
        
        // Initialize referredByUserId
        if (referrerProfile != null && referredByUserId.isEmpty()) {
            // The referrer's userId is copied as it is, even if it is empty, and an existing
            // referredByUserId is never replaced.
            referredByUserId = referrerProfile.userId
        }
        
        // Initialize reward fields
        if (referralRewardGold == 0.0 && referralRewardsEarnedGoldGrams != 0.0) {
            referralRewardGold = referralRewardsEarnedGoldGrams
        }
        if (referralRewardsEarnedGoldGrams == 0.0 && referralRewardGold != 0.0) {
            referralRewardsEarnedGoldGrams = referralRewardGold
        }
        
        if (referralRewardSilver == 0.0 && referralRewardsEarnedSilverGrams != 0.0) {
            referralRewardSilver = referralRewardsEarnedSilverGrams
        }
        if (referralRewardsEarnedSilverGrams == 0.0 && referralRewardSilver != 0.0) {
            referralRewardsEarnedSilverGrams = referralRewardSilver
        }
        
        if (referralRewardNpr == 0.0 && referralRewardsEarnedNpr != 0.0) {
            referralRewardNpr = referralRewardsEarnedNpr
        }
        if (referralRewardsEarnedNpr == 0.0 && referralRewardNpr != 0.0) {
            referralRewardsEarnedNpr = referralRewardNpr
        }
        
        // Synchronize referral counts if a connections list is provided
        if (userReferralsList.isNotEmpty()) {
            // Only connections whose referrerPhone equals this profile's phoneNumber are counted,
            // so passing every user's connections is allowed.
            val connections = userReferralsList.filter { it.referrerPhone == phoneNumber }
            totalReferrals = connections.size
            
            // Successful referrals: reward paid
            successfulReferrals = connections.count { conn ->
                conn.isRewardPaid || conn.status == "Reward Paid" || conn.status == "REWARDED"
            }
            
            // Pending referrals: neither rewarded nor rejected
            pendingReferrals = connections.count { conn ->
                !conn.isRewardPaid && conn.status != "Reward Paid" && conn.status != "REWARDED" && conn.status != "REJECTED"
            }
        }
        
        // The same instance is returned after being changed, unlike alignKycFields, which returns
        // a new copy.
        return this
    }

    // An empty userId falls back to phoneNumber; no format check is made, unlike
    // getComputedMeroGoldId.
    fun getId(): String = if (userId.isEmpty()) phoneNumber else userId
}
