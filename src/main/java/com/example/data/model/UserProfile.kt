/*
 * Holds one user's account, balance, KYC, business, corporate and referral data as a single
 * Firestore-mapped record, with several facts stored twice under different names. alignKycFields
 * works on a fresh copy and leaves the receiver untouched: each pair of alias fields fills
 * whichever side is blank from the other. syncReferralFields instead mutates the receiver. It
 * fills the referral code, the referrer and reward aliases, and recomputes the referral counts
 * from a connections list. computedMeroGoldId derives an eight-digit id on each read and is
 * excluded from mapping. Running alignKycFields again on its own result changes nothing, because
 * every fill-in only targets a blank side.
 */
package com.example.data.model

import com.google.firebase.firestore.Exclude

/**
 * Every stored property is a var in the primary constructor, so the generated equals, hashCode
 * and copy cover all of them, and Double fields are compared exactly. Changing any field on an
 * instance already used as a HashMap key or HashSet element changes its hash, and lookups can then
 * miss it. Every parameter has a default, so callers may pass a leading part positionally and
 * name the rest; password is kept out of Firestore mapping. Only referredByPhone and
 * referrerBrokerPhone can be null. Other values with no content use empty strings, such as the
 * business and corporate fields, or the text "none" for the business and corporate KYC statuses.
 * brokerCommissionPercent is a percentage rather than a fraction, so the default 1.0 applied to
 * 10,000 NPR gives 100 NPR.
 */
data class UserProfile constructor(
    var phoneNumber: String = "",
    @get:Exclude
    @set:Exclude
    var password: String = "",
    var fullName: String = "",
    var email: String = "",
    var bankName: String = "",
    var bankAccount: String = "",
    var kycStatus: String = "NOT_SUBMITTED",
    var nprBalance: Double = 0.0,
    var goldBalanceGrams: Double = 0.0,
    var silverBalanceGrams: Double = 0.0,
    var platinumBalanceGrams: Double = 0.0,
    var isFrozen: Boolean = false,
    var dob: String = "",
    var permanentAddress: String = "",
    var currentAddress: String = "",
    var panNumber: String = "",
    var occupation: String = "",
    var sourceOfFunds: String = "",
    var reservedNpr: Double = 0.0,
    var reservedGoldGrams: Double = 0.0,
    var reservedSilverGrams: Double = 0.0,
    var role: String = "user",
    var accountStatus: String = "active",
    var citizenshipFrontUrl: String = "",
    var citizenshipBackUrl: String = "",
    var selfieUrl: String = "",
    var emailVerified: Boolean = false,
    var phoneVerified: Boolean = false,
    var profilePictureUrl: String = "",
    var goldRewardBalanceGrams: Double = 0.0,
    var silverRewardBalanceGrams: Double = 0.0,
    var goldLifetimeRewardGrams: Double = 0.0,
    var silverLifetimeRewardGrams: Double = 0.0,
    var lastRewardAccrualTimestamp: Long = 0L,
    var referralCode: String = "",
    var referredByPhone: String? = null,
    var referralRewardsEarnedNpr: Double = 0.0,
    var referralRewardsEarnedGoldGrams: Double = 0.0,
    var referralRewardsEarnedSilverGrams: Double = 0.0,
    var registrationDeviceFingerprint: String = "",
    var referredBy: String = "",
    var referredByUserId: String = "",
    var referralRewardGold: Double = 0.0,
    var referralRewardSilver: Double = 0.0,
    var referralRewardNpr: Double = 0.0,
    var totalReferrals: Int = 0,
    var successfulReferrals: Int = 0,
    var pendingReferrals: Int = 0,
    var lockedGoldGrams: Double = 0.0,
    var lockedSilverGrams: Double = 0.0,
    var userId: String = "",
    var accountType: String = "Portfolio Account",
    var roleType: String = "customer",
    var businessName: String = "",
    var businessPAN: String = "",
    var businessVAT: String = "",
    var businessRegCertificateUrl: String = "",
    var businessPANCertificateUrl: String = "",
    var businessVATCertificateUrl: String = "",
    var businessLicenseUrl: String = "",
    var signatoryCitizenshipUrl: String = "",
    var signatorySelfieUrl: String = "",
    var businessLogoUrl: String = "",
    var businessKycStatus: String = "none",
    var corporateName: String = "",
    var corporateRegUrl: String = "",
    var corporateTaxCertificateUrl: String = "",
    var boardResolutionUrl: String = "",
    var repIdUrl: String = "",
    var corporateLogoUrl: String = "",
    var corporateKycStatus: String = "none",
    var brokerCommissionPercent: Double = 1.0, // default 1%
    var referrerBrokerPhone: String? = null,
    var partnerCategory: String = "digital",
    var partnerStatus: String = "active",
    var isRedemptionCenter: Boolean = false,
    var redemptionCenterStatus: String = "none",
    var kycType: String = "individual",
    var gender: String = "",
    var nationality: String = "Nepali",
    var citizenshipNumber: String = "",
    var nomineeName: String = "",
    var nomineeRelationship: String = "",
    var tradingName: String = "",
    var businessRegistrationNumber: String = "",
    var businessMobile: String = "",
    var businessEmail: String = "",
    var businessAddress: String = "",
    var website: String = "",
    var businessType: String = "",
    var repName: String = "",
    var repMobile: String = "",
    var repEmail: String = "",
    var repCitizenshipNumber: String = "",
    var repDesignation: String = "",
    var orgName: String = "",
    var orgType: String = "",
    var orgRegNumber: String = "",
    var orgTaxNumber: String = "",
    var orgMobile: String = "",
    var orgEmail: String = "",
    var orgAddress: String = "",
    var orgWebsite: String = "",
    var corpRepName: String = "",
    var corpRepDesignation: String = "",
    var corpRepMobile: String = "",
    var corpRepEmail: String = "",
    var corpRepCitizenshipNumber: String = "",
    var kycRejectionReason: String = "",
    var kycAdminNotes: String = "",
    var kycRequiredCorrections: String = "",
    var documentVersionHistoryJson: String = "[]",
    var kycApprovedAt: Long = 0L,
    var kycApprovedBy: String = "",
    var kycRejectedAt: Long = 0L,
    var kycRejectedBy: String = "",
    var kycSubmittedAt: Long = 0L,
    var riskFlag: String = "NONE",
    var firebaseUid: String = "",
    var createdAt: Long = 0L,
    var updatedAt: Long = 0L,
    var lastLoginAt: Long = 0L,
    var kycId: String = "",
    var customerName: String = "",
    var merogoldId: String = "",
    var status: String = "",
    var submittedAt: Long = 0L,
    var approvedAt: Long = 0L,
    var rejectedAt: Long = 0L,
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
    var auditReference: String = ""
) {
    /**
     * Ensures all aliases of mapping fields (e.g. status / kycStatus, kycType / documentType,
     * rejectionReason / kycRejectionReason) are populated and consistent.
     */
    fun alignKycFields(): UserProfile {
        // copy() builds a new instance, and every field holds a String, number or Boolean. So the
        // assignments below never reach the receiver, and callers must use the returned value.
        val copied = this.copy()
        // kycId falls back to phoneNumber, which can itself be empty, so an all-default profile
        // still ends with an empty kycId.
        if (copied.kycId.isEmpty()) {
            copied.kycId = copied.phoneNumber
        }
        // Each alias pair follows the same rule: if exactly one side is blank, it is filled from
        // the other. If both are blank, or both are set to different values, neither changes. For
        // example, customerName "" with fullName "Sita" gives customerName "Sita".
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
        // Timestamps treat 0 as unset, and only a positive value is copied across. If submittedAt
        // is 0 and kycSubmittedAt is -5, neither branch runs and both stay as they are.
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
        // The approver is preferred over the rejecter. If both are empty, reviewedBy stays empty
        // and is tried again on the next call.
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
        // "PERSONAL" counts as unset here, so any non-empty accountType replaces it. With all
        // defaults, applicantType becomes "Portfolio Account". After that it no longer equals
        // "PERSONAL", so later calls leave it alone.
        if (copied.applicantType.isEmpty() || copied.applicantType == "PERSONAL") {
            copied.applicantType = if (!copied.accountType.isEmpty()) copied.accountType else "PERSONAL"
        }
        // With the default kycType "individual", an empty documentType becomes "individual".
        // "CITIZENSHIP" is used only when kycType has been cleared to "".
        if (copied.documentType.isEmpty()) {
            copied.documentType = if (!copied.kycType.isEmpty()) copied.kycType else "CITIZENSHIP"
        }
        if (copied.adminNote.isEmpty() && !copied.kycAdminNotes.isEmpty()) {
            copied.adminNote = copied.kycAdminNotes
        } else if (copied.kycAdminNotes.isEmpty() && !copied.adminNote.isEmpty()) {
            copied.kycAdminNotes = copied.adminNote
        }
        // Only the copy carries the filled-in aliases; the instance this was called on keeps its
        // blanks.
        return copied
    }

    // Excluding the getter keeps the derived id out of Firestore mapping, so it is recomputed from
    // userId and phoneNumber on every read.
    @get:Exclude
    val computedMeroGoldId: String get() {
        // A userId is used as-is only when it is exactly eight digits. "12345678" is returned
        // unchanged, while a nine-digit userId falls through to the phone.
        if (userId.length == 8 && userId.all { it.isDigit() }) {
            return userId
        }
        // Separators and a leading "+" are dropped. "+977-9812345678" becomes "9779812345678",
        // whose last eight digits are "12345678".
        val numericPhone = phoneNumber.filter { it.isDigit() }
        if (numericPhone.length >= 8) {
            return numericPhone.takeLast(8)
        }
        // A short phone number is padded on the right. "12345" gives "12345000", and a phone with
        // no digits gives "00000000".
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
            // The range is inclusive at both ends, so the code is always "MG" followed by exactly
            // six digits, such as "MG482913". It is generated only while referralCode is empty, so
            // later calls keep the first one.
            val randomCode = (100000..999999).random()
            referralCode = "MG$randomCode"
        }
        
        // Initialize referredBy / referredByPhone
        if (referredBy.isEmpty() && referredByPhone != null) {
            // referredByPhone may be "", so referredBy may stay empty after this.
            referredBy = referredByPhone ?: ""
        }
        // The block above never sets referredByPhone to null, so these two steps cannot undo each
        // other. At most one of them copies a non-null value across.
        if (referredByPhone == null && referredBy.isNotEmpty()) {
            // This runs when referredByPhone is null, its default.
            referredByPhone = referredBy
        }
        
        // Initialize referredByUserId
        if (referrerProfile != null && referredByUserId.isEmpty()) {
            // If the referrer's userId is itself empty, referredByUserId stays empty and is filled
            // on a later call that passes a referrer with an id.
            referredByUserId = referrerProfile.userId
        }
        
        // Initialize reward fields
        if (referralRewardGold == 0.0 && referralRewardsEarnedGoldGrams != 0.0) {
            // Exact zero marks a reward alias as unset. When this step fires, both fields become
            // equal, so the reverse check on the next line is skipped. For example,
            // referralRewardGold 0.0 with referralRewardsEarnedGoldGrams 0.5 gives 0.5 in both.
            referralRewardGold = referralRewardsEarnedGoldGrams
        }
        if (referralRewardsEarnedGoldGrams == 0.0 && referralRewardGold != 0.0) {
            referralRewardsEarnedGoldGrams = referralRewardGold
        }
        
        // Silver follows the same pairing as gold: when both fields are non-zero but differ, each
        // keeps its own value.
        if (referralRewardSilver == 0.0 && referralRewardsEarnedSilverGrams != 0.0) {
            referralRewardSilver = referralRewardsEarnedSilverGrams
        }
        if (referralRewardsEarnedSilverGrams == 0.0 && referralRewardSilver != 0.0) {
            referralRewardsEarnedSilverGrams = referralRewardSilver
        }
        
        // The NPR reward pair is synced in the same way. A value already present on both sides is
        // never overwritten.
        if (referralRewardNpr == 0.0 && referralRewardsEarnedNpr != 0.0) {
            referralRewardNpr = referralRewardsEarnedNpr
        }
        if (referralRewardsEarnedNpr == 0.0 && referralRewardNpr != 0.0) {
            referralRewardsEarnedNpr = referralRewardNpr
        }
        
        // Synchronize referral counts if a connections list is provided
        if (userReferralsList.isNotEmpty()) {
            // The list may hold other users' connections, so only those naming this phone as
            // referrer are counted. An empty list skips recounting and keeps the stored counts. A
            // non-empty list with no match resets all three counts to 0.
            val connections = userReferralsList.filter { it.referrerPhone == phoneNumber }
            // A rejected connection counts toward the total but toward neither subtotal. Three
            // connections, one with isRewardPaid true, one "REJECTED" and one "Pending", give
            // total 3, successful 1 and pending 1. A connection that is both paid and "REJECTED"
            // counts as successful.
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
        
        // Unlike alignKycFields, the changes above are made on this instance and the same object
        // is returned. Any HashMap or HashSet entry holding this profile sees its hash change.
        return this
    }
}
