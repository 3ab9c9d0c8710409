/*
 * Holds one account's data as a single immutable data class. It covers login and contact details,
 * cash and metal balances with reserved, locked and reward amounts, and individual, business and
 * corporate KYC records, along with referral counts and partner settings. The first eleven
 * constructor parameters have no default and must be given. Every later one falls back to an empty
 * string, zero, false, null or a fixed word such as "User" or "NotSubmitted". Since every field is
 * a val, an updated profile is made with copy(), and equals and hashCode compare all
 * primary-constructor parameters.
 */
package com.example.data.model

// A user's profile: account, balances, KYC, referral and partner data.
data class UserProfile(
    val phoneNumber: String,
    val password: String,
    val fullName: String,
    val email: String,
    val bankName: String,
    val bankAccount: String,
    val kycStatus: String,
    val nprBalance: Double,
    val goldBalanceGrams: Double,
    val silverBalanceGrams: Double,
    val platinumBalanceGrams: Double,
    val isFrozen: Boolean = false,

    // Compliance fields
    val dob: String = "",
    val permanentAddress: String = "",
    val currentAddress: String = "",
    val panNumber: String = "",
    val occupation: String = "",
    val sourceOfFunds: String = "",
    
    val reservedNpr: Double = 0.0,
    val reservedGoldGrams: Double = 0.0,
    val reservedSilverGrams: Double = 0.0,

    // Admin operations
    val role: String = "User",
    val accountStatus: String = "Active",

    // Document URLs
    val citizenshipFrontUrl: String = "",
    val citizenshipBackUrl: String = "",
    val selfieUrl: String = "",

    // Verification status
    val emailVerified: Boolean = false,
    val phoneVerified: Boolean = false,
    val profilePictureUrl: String = "",

    // Reward accruals
    val goldRewardBalanceGrams: Double = 0.0,
    val silverRewardBalanceGrams: Double = 0.0,
    val goldLifetimeRewardGrams: Double = 0.0,
    val silverLifetimeRewardGrams: Double = 0.0,
    val lastRewardAccrualTimestamp: Long = 0L,

    // Referral / share program fields
    val referralCode: String? = null,
    val referredByPhone: String? = null,
    val referralRewardsEarnedNpr: Double = 0.0,
    val referralRewardsEarnedGoldGrams: Double = 0.0,
    val referralRewardsEarnedSilverGrams: Double = 0.0,

    // Device fingerprint at registration
    val registrationDeviceFingerprint: String? = null,

    // Referral details
    val referredBy: String? = null,
    val referredByUserId: String? = null,
    val referralRewardGold: Double = 0.0,
    val referralRewardSilver: Double = 0.0,
    val referralRewardNpr: Double = 0.0,
    val totalReferrals: Int = 0,
    val successfulReferrals: Int = 0,
    val pendingReferrals: Int = 0,

    val lockedGoldGrams: Double = 0.0,
    val lockedSilverGrams: Double = 0.0,

    // Account identity and type
    val userId: String = "",
    val accountType: String = "User",
    val roleType: String = "USER",

    val businessName: String = "",
    val businessPAN: String = "",
    val businessVAT: String = "",
    val businessRegCertificateUrl: String = "",
    val businessPANCertificateUrl: String = "",
    val businessVATCertificateUrl: String = "",
    val businessLicenseUrl: String = "",
    val signatoryCitizenshipUrl: String = "",
    val signatorySelfieUrl: String = "",
    val businessLogoUrl: String = "",
    val businessKycStatus: String = "NotSubmitted",

    val corporateName: String = "",
    val corporateRegUrl: String = "",
    val corporateTaxCertificateUrl: String = "",
    val boardResolutionUrl: String = "",
    val repIdUrl: String = "",
    val corporateLogoUrl: String = "",
    val corporateKycStatus: String = "NotSubmitted",

    val brokerCommissionPercent: Double = 0.0,
    val referrerBrokerPhone: String? = null,

    // Partner category and redemption center
    val partnerCategory: String = "None",
    val partnerStatus: String = "NotApplied",
    val isRedemptionCenter: Boolean = false,
    val redemptionCenterStatus: String = "Inactive",

    // Extended KYC fields
    val kycType: String = "INDIVIDUAL",
    val gender: String = "",
    val nationality: String = "",
    val citizenshipNumber: String = "",
    val nomineeName: String = "",
    val nomineeRelationship: String = "",
    val tradingName: String = "",
    val businessRegistrationNumber: String = "",
    val businessMobile: String = "",
    val businessEmail: String = "",
    val businessAddress: String = "",
    val website: String = "",
    val businessType: String = "",
    val repName: String = "",
    val repMobile: String = "",
    val repEmail: String = "",
    val repCitizenshipNumber: String = "",
    val repDesignation: String = "",
    val orgName: String = "",
    val orgType: String = "",
    val orgRegNumber: String = "",
    val orgTaxNumber: String = "",
    val orgMobile: String = "",
    val orgEmail: String = "",
    val orgAddress: String = "",
    val orgWebsite: String = "",
    val corpRepName: String = "",
    val corpRepDesignation: String = "",
    val corpRepMobile: String = "",
    val corpRepEmail: String = "",
    val corpRepCitizenshipNumber: String = "",
    val kycRejectionReason: String = "",
    val kycAdminNotes: String = "",
    val kycRequiredCorrections: String = "",
    val documentVersionHistoryJson: String = "[]",
    val kycApprovedAt: Long = 0L,
    val kycApprovedBy: String = "",
    val kycRejectedAt: Long = 0L,
    val kycRejectedBy: String = "",
    val kycSubmittedAt: Long = 0L,
    val riskFlag: String = "",

    // Timestamps for syncing and caching
    val firebaseUid: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val lastLoginAt: Long = 0L,

    // KYC record fields
    val kycId: String = "",
    val customerName: String = "",
    val merogoldId: String = "",
    val status: String = "",
    val submittedAt: Long = 0L,
    val approvedAt: Long = 0L,
    val rejectedAt: Long = 0L,
    val resubmissionRequestedAt: Long = 0L,
    val reviewedBy: String = "",
    val rejectionReason: String = "",
    val resubmissionReason: String = "",
    
    // Document URLs
    val nidFrontUrl: String = "",
    val nidBackUrl: String = "",
    val panVatUrl: String = "",
    val companyDocumentUrl: String = "",
    val addressProofUrl: String = "",
    
    val documentType: String = "NID",
    val applicantType: String = "Individual",
    val adminNote: String = "",
    val auditReference: String = ""
) {
    // Lets a profile be built with no arguments by passing an empty string for the six text fields
    // and kycStatus, and 0.0 for the NPR, gold, silver and platinum balances; every other field
    // keeps its declared default. For example, UserProfile() gives kycStatus "" and status "",
    // while businessKycStatus and corporateKycStatus are "NotSubmitted", partnerStatus
    // "NotApplied", accountStatus "Active", role "User", roleType "USER", documentType "NID",
    // kycType "INDIVIDUAL" and documentVersionHistoryJson "[]". Nullable referral fields such as
    // referralCode stay null rather than empty.
    constructor() : this(
        phoneNumber = "",
        password = "",
        fullName = "",
        email = "",
        bankName = "",
        bankAccount = "",
        kycStatus = "",
        nprBalance = 0.0,
        goldBalanceGrams = 0.0,
        silverBalanceGrams = 0.0,
        platinumBalanceGrams = 0.0
    )
}
