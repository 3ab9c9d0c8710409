/*
 * Holds one user's account record as a mutable Kotlin data class: identity and role, business and
 * corporate verification documents with their statuses, partner and redemption-center settings,
 * personal and organisation KYC details, review outcomes and timestamps. Every property is a var,
 * so callers can change the object in place as well as through copy. Status-like values are plain
 * strings with defaults such as NOT_STARTED, NONE and NOT_APPLIED instead of enums, so any string
 * is accepted. Equality, hashing, copy and toString come from the data class and cover every
 * constructor property.
 */
package com.example.data.model

/**
 * Only userId, accountType and firebaseUid have no default, so every construction must supply
 * them, by name unless all the defaulted properties before them are passed too. Everything else
 * starts empty, zero, false or at its string default. documentVersionHistoryJson starts as "[]",
 * an empty JSON array, and referrerBrokerPhone is the only nullable property. Because equals and
 * hashCode read these mutable vars, changing a field after using the object as a hash map key or
 * set element changes its hash.
 */
data class UserProfile(
    var pendingReferrals: Int = 0,
    var lockedGoldGrams: Double = 0.0,
    var lockedSilverGrams: Double = 0.0,
    var userId: String,

    var accountType: String,

    var roleType: String = "CUSTOMER",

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
    var businessKycStatus: String = "NOT_STARTED",

    var corporateName: String = "",
    var corporateRegUrl: String = "",
    var corporateTaxCertificateUrl: String = "",
    var boardResolutionUrl: String = "",
    var repIdUrl: String = "",
    var corporateLogoUrl: String = "",
    var corporateKycStatus: String = "NOT_STARTED",

    var brokerCommissionPercent: Double = 0.0,
    var referrerBrokerPhone: String? = null,
    var partnerCategory: String = "None",
    var partnerStatus: String = "NONE",

    var isRedemptionCenter: Boolean = false,
    var redemptionCenterStatus: String = "NOT_APPLIED",

    // KYC details
    var kycType: String = "Not generated",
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

    // KYC rejection reason
    var kycRejectionReason: String = "",

    // Rejection audit trail
    var kycAdminNotes: String = "",
    var kycRequiredCorrections: String = "",

    // Document version history
    var documentVersionHistoryJson: String = "[]",

    // KYC timestamps
    var kycApprovedAt: Long = 0L,
    var kycApprovedBy: String = "",
    var kycRejectedAt: Long = 0L,
    var kycRejectedBy: String = "",
    var kycSubmittedAt: Long = 0L,

    // Risk flagging
    var riskFlag: String = "NONE",

    var firebaseUid: String,
    var createdAt: Long = 0L,

    var updatedAt: Long = 0L,

    var lastLoginAt: Long = 0L,

    var kycId: String = "",
    var customerName: String = "",
    var merogoldId: String = "",
    var status: String = "",
    var submittedAt: Long = 0L,
    var approvedAt: Long = 0L,
    var rejectedAt: Long = 0L
)
