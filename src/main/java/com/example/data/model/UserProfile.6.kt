/*
 * Holds one Room entity whose rows in the users table each keep a whole account: login
 * credentials, individual, business and corporate KYC data and document URLs, NPR and metal
 * balances with reserved, locked and reward amounts, referral counters, review notes and
 * timestamps. Each constructor property maps to one column. Every property except phoneNumber and
 * password has a default, so a new account can be built from those two alone. As a data class it
 * gives value equality and copy(), so a change makes a new instance that is written back in place
 * of the old row.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * phoneNumber is the primary key, so no two rows can share a number. userId takes the phone number
 * at construction: UserProfile("9800000000", "pw") gets userId "9800000000". copy(phoneNumber =
 * "9811111111") keeps the old userId, because copy passes the current value instead of re-running
 * the default. Statuses are plain strings with differing defaults: kycStatus "PENDING",
 * businessKycStatus and corporateKycStatus "NOT_SUBMITTED", accountStatus "ACTIVE". Balances and
 * grams are Double. referredByPhone and referrerBrokerPhone are nullable but default to "", so
 * readers must handle both null and empty.
 */
@Entity(tableName = "users")
data class UserProfile(
    @PrimaryKey val phoneNumber: String, // Phone number serves as unique ID
    val password: String,
    val fullName: String = "",
    val email: String = "",

    // KYC fields
    val bankName: String = "",
    val bankAccount: String = "",
    val kycStatus: String = "PENDING",

    val nprBalance: Double = 0.0, // Initial default ledger balance
    val goldBalanceGrams: Double = 0.0,
    val silverBalanceGrams: Double = 0.0,
    val platinumBalanceGrams: Double = 0.0,
    val isFrozen: Boolean = false,
    val dob: String = "",
    val permanentAddress: String = "",
    val currentAddress: String = "",
    val panNumber: String = "",

    // Extended KYC details
    val occupation: String = "",
    val sourceOfFunds: String = "Consulting/Trading",

    // Reserved balances
    val reservedNpr: Double = 0.0,
    val reservedGoldGrams: Double = 0.0,
    val reservedSilverGrams: Double = 0.0,

    val role: String = "USER",
    val accountStatus: String = "ACTIVE",
    val citizenshipFrontUrl: String = "",
    val citizenshipBackUrl: String = "",
    val selfieUrl: String = "",

    // Contact verification
    val emailVerified: Boolean = false,
    val phoneVerified: Boolean = false,
    val profilePictureUrl: String = "",

    // Reward balances in grams
    val goldRewardBalanceGrams: Double = 0.0,
    val silverRewardBalanceGrams: Double = 0.0,
    val goldLifetimeRewardGrams: Double = 0.0,
    val silverLifetimeRewardGrams: Double = 0.0,
    val lastRewardAccrualTimestamp: Long = 0L,

    // Referral system
    val referralCode: String = "",
    val referredByPhone: String? = "",
    val referralRewardsEarnedNpr: Double = 0.0,
    val referralRewardsEarnedGoldGrams: Double = 0.0,
    val referralRewardsEarnedSilverGrams: Double = 0.0,
    val registrationDeviceFingerprint: String = "",
    val referredBy: String = "N/A",
    val referredByUserId: String = "N/A",
    // Cumulative gold referral reward in grams
    val referralRewardGold: Double = 0.0,
    // Cumulative silver referral reward in grams
    val referralRewardSilver: Double = 0.0,
    // Cumulative NPR referral reward
    val referralRewardNpr: Double = 0.0,
    val totalReferrals: Int = 0,
    val successfulReferrals: Int = 0,
    val pendingReferrals: Int = 0,
    val lockedGoldGrams: Double = 0.0,
    val lockedSilverGrams: Double = 0.0,
    
    // User & Role Assignments
    val userId: String = phoneNumber, // Defaults to the phone number
    val accountType: String = "INDIVIDUAL",
    val roleType: String = "USER",
    
    // Business Details & Docs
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
    val businessKycStatus: String = "NOT_SUBMITTED",
    
    // Corporate Details & Docs
    val corporateName: String = "",
    val corporateRegUrl: String = "",
    val corporateTaxCertificateUrl: String = "",
    val boardResolutionUrl: String = "",
    val repIdUrl: String = "",
    val corporateLogoUrl: String = "",
    val corporateKycStatus: String = "NOT_SUBMITTED",
    
    // Invites & Referral system
    val brokerCommissionPercent: Double = 0.0,
    val referrerBrokerPhone: String? = "",
    
    // Partner Category
    val partnerCategory: String = "NONE",
    
    // Partner approval flag
    val partnerStatus: String = "NONE",
    
    // Redemption center
    val isRedemptionCenter: Boolean = false,
    val redemptionCenterStatus: String = "NONE",
    
    // Personal KYC details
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
    val businessType: String = "RETAIL",
    val repName: String = "",
    val repMobile: String = "",
    val repEmail: String = "",
    val repCitizenshipNumber: String = "",
    val repDesignation: String = "",
    
    val orgName: String = "",
    val orgType: String = "LTD",
    val orgRegNumber: String = "",
    val orgTaxNumber: String = "",
    val orgMobile: String = "",
    val orgEmail: String = "",
    val orgAddress: String = "",
    val orgWebsite: String = "",

    // Corporate representative
    val corpRepName: String = "",
    val corpRepDesignation: String = "",
    val corpRepMobile: String = "",
    val corpRepEmail: String = "",
    val corpRepCitizenshipNumber: String = "",

    // KYC review tracking
    val kycRejectionReason: String = "",
    val kycAdminNotes: String = "",
    val kycRequiredCorrections: String = "",
    val documentVersionHistoryJson: String = "",
    val kycApprovedAt: Long = 0L,
    val kycApprovedBy: String = "",
    val kycRejectedAt: Long = 0L,
    val kycRejectedBy: String = "",
    val kycSubmittedAt: Long = 0L,
    val riskFlag: String = "",
    val firebaseUid: String = "",

    // Account timestamps
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val lastLoginAt: Long = 0L,

    // KYC submission record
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
    val nidFrontUrl: String = "",
    val nidBackUrl: String = "",
    val panVatUrl: String = "",
    val companyDocumentUrl: String = "",
    val addressProofUrl: String = "",
    val documentType: String = "",
    val applicantType: String = "",
    
    // Administrative Review Tracking
    val adminNote: String = "",
    val auditReference: String = ""
)
