/*
 * Maps one row of the Room users table to an immutable Kotlin value holding a single account's
 * login fields, cash and metal balances, reward and referral tallies, business and corporate
 * onboarding details, and KYC review records. Callers must pass only the properties that have no
 * default. These are mostly the early block from phoneNumber to profilePictureUrl, plus
 * referralCode. Changes go through the generated copy(), which builds a new instance. The class
 * writes its own hashCode in place of the generated one, and equals, copy and toString stay
 * generated. Because of that, the hash and the generated equals must both cover the same
 * constructor properties.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores each constructor property as a column and uses phoneNumber as the primary key, so
 * the table holds at most one row per phone number. Default values are computed left to right when
 * the object is built. So userId copies whatever phoneNumber was passed, and roleType copies the
 * final accountType. For example, accountType "Business" with no roleType gives roleType
 * "Business". createdAt and updatedAt read the clock at construction, so two objects built from
 * the same arguments a millisecond apart are not equal. Only referredByPhone and
 * referrerBrokerPhone are nullable. The other referral text fields default to empty strings
 * instead.
 */
@Entity(tableName = "users")
data class UserProfile(
    @PrimaryKey val phoneNumber: String,
    val password: String,
    val fullName: String,
    val email: String,
    val bankName: String,
    val bankAccount: String,
    val kycStatus: String,
    val nprBalance: Double,
    val goldBalanceGrams: Double,
    val silverBalanceGrams: Double,
    val platinumBalanceGrams: Double = 0.0,
    val isFrozen: Boolean = false,
    val dob: String,
    val permanentAddress: String,
    val currentAddress: String,
    val panNumber: String,
    val occupation: String,
    val sourceOfFunds: String,
    val reservedNpr: Double,
    val reservedGoldGrams: Double,
    val reservedSilverGrams: Double,
    val role: String,
    val accountStatus: String,
    val citizenshipFrontUrl: String,
    val citizenshipBackUrl: String,
    val selfieUrl: String,
    val emailVerified: Boolean,
    val phoneVerified: Boolean,
    val profilePictureUrl: String,
    
    // Reward balances
    val goldRewardBalanceGrams: Double = 0.0,
    val silverRewardBalanceGrams: Double = 0.0,
    val goldLifetimeRewardGrams: Double = 0.0,
    val silverLifetimeRewardGrams: Double = 0.0,
    val lastRewardAccrualTimestamp: Long = 0L,
    
    // Referral tracking
    val referralCode: String,             
    val referredByPhone: String? = null,  
    val referralRewardsEarnedNpr: Double = 0.0, 
    val referralRewardsEarnedGoldGrams: Double = 0.0,
    val referralRewardsEarnedSilverGrams: Double = 0.0,
    
    val registrationDeviceFingerprint: String = "",
    
    val referredBy: String = "",       // code of the friend that referred this user
    val referredByUserId: String = "",   // user id of the referrer
    val referralRewardGold: Double = 0.0, // gold earned from referrals
    val referralRewardSilver: Double = 0.0, // silver earned from referrals
    val referralRewardNpr: Double = 0.0, // cash earned from referrals (NPR)
    val totalReferrals: Int = 0,
    val successfulReferrals: Int = 0,
    val pendingReferrals: Int = 0,
    val lockedGoldGrams: Double = 0.0,
    val lockedSilverGrams: Double = 0.0,
    
    val userId: String = phoneNumber, // defaults to phoneNumber
    val accountType: String = "Individual",
    val roleType: String = accountType, // defaults to accountType
    
    // Business metadata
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
    val businessKycStatus: String = "not_verified",
    
    // Corporate metadata
    val corporateName: String = "",
    val corporateRegUrl: String = "",
    val corporateTaxCertificateUrl: String = "",
    val boardResolutionUrl: String = "",
    val repIdUrl: String = "",
    val corporateLogoUrl: String = "",
    val corporateKycStatus: String = "not_verified",
    
    // Broker fields
    val brokerCommissionPercent: Double = 0.0,
    val referrerBrokerPhone: String? = null,
    
    // Partner fields
    val partnerCategory: String = "",
    val partnerStatus: String = "pending",
    val isRedemptionCenter: Boolean = false,
    val redemptionCenterStatus: String = "pending",
    
    // Profile onboarding fields
    val kycType: String = "",
    val gender: String = "",
    val nationality: String = "",
    val citizenshipNumber: String = "",
    val nomineeName: String = "",
    val nomineeRelationship: String = "",
    
    // Business Profile Onboarding Details
    val tradingName: String = "",
    val businessRegistrationNumber: String = "",
    val businessMobile: String = "",
    val businessEmail: String = "",
    val businessAddress: String = "",
    val website: String = "",
    val businessType: String = "",
    
    // Authorized Representative Details
    val repName: String = "",
    val repMobile: String = "",
    val repEmail: String = "",
    val repCitizenshipNumber: String = "",
    val repDesignation: String = "",
    
    // Corporate Organization Details
    val orgName: String = "",
    val orgType: String = "",
    val orgRegNumber: String = "",
    val orgTaxNumber: String = "",
    val orgMobile: String = "",
    val orgEmail: String = "",
    val orgAddress: String = "",
    val orgWebsite: String = "",
    
    // Corporate Authorized Representative Details
    val corpRepName: String = "",
    val corpRepDesignation: String = "",
    val corpRepMobile: String = "",
    val corpRepEmail: String = "",
    val corpRepCitizenshipNumber: String = "",
    
    // KYC Administrative Audit Info
    val kycRejectionReason: String = "",
    val kycAdminNotes: String = "",
    val kycRequiredCorrections: String = "",
    val documentVersionHistoryJson: String = "[]", // serialized list of document updates
    val kycApprovedAt: Long = 0L,
    val kycApprovedBy: String = "",
    val kycRejectedAt: Long = 0L,
    val kycRejectedBy: String = "",
    val kycSubmittedAt: Long = 0L,
    val riskFlag: String = "none",
    
    val firebaseUid: String = "", // linked Firebase User UID
    
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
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
    val adminNote: String = "",
    val auditReference: String = ""
) {
    // Builds the hash by folding in each constructor property, in declaration order, with the
    // usual multiply-by-31 chain. Profiles that the generated equals treats as equal therefore get
    // the same hash, which HashMap, HashSet and distinct() rely on. A new constructor property
    // needs its own line here. If it is left out, hashes stay consistent, but profiles that differ
    // only in that property always collide. Int multiplication overflows and wraps silently, which
    // is expected for a hash and throws nothing.
    override fun hashCode(): Int {
        // The phone number's String hash is the seed. For example, a phone number "A" starts at
        // 65, and a password "B" (hash 66) then gives 31 * 65 + 66 = 2081 on the next line.
        var result = phoneNumber.hashCode()
        // Each step multiplies the running value by 31 before adding the next hash. So where a
        // value sits matters: swapping the same two strings between fullName and email changes the
        // result.
        result = 31 * result + password.hashCode()
        result = 31 * result + fullName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + bankName.hashCode()
        result = 31 * result + bankAccount.hashCode()
        result = 31 * result + kycStatus.hashCode()
        // Double.hashCode works on the bit pattern of the value. So balances of 0.0 and -0.0 hash
        // differently even though 0.0 == -0.0 is true for plain doubles.
        result = 31 * result + nprBalance.hashCode()
        result = 31 * result + goldBalanceGrams.hashCode()
        result = 31 * result + silverBalanceGrams.hashCode()
        result = 31 * result + platinumBalanceGrams.hashCode()
        // Boolean hashes are fixed constants, 1231 for true and 1237 for false. Freezing or
        // unfreezing an account therefore always changes the hash, even when every other field
        // matches.
        result = 31 * result + isFrozen.hashCode()
        result = 31 * result + dob.hashCode()
        result = 31 * result + permanentAddress.hashCode()
        result = 31 * result + currentAddress.hashCode()
        result = 31 * result + panNumber.hashCode()
        result = 31 * result + occupation.hashCode()
        result = 31 * result + sourceOfFunds.hashCode()
        result = 31 * result + reservedNpr.hashCode()
        result = 31 * result + reservedGoldGrams.hashCode()
        result = 31 * result + reservedSilverGrams.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + accountStatus.hashCode()
        result = 31 * result + citizenshipFrontUrl.hashCode()
        result = 31 * result + citizenshipBackUrl.hashCode()
        result = 31 * result + selfieUrl.hashCode()
        result = 31 * result + emailVerified.hashCode()
        result = 31 * result + phoneVerified.hashCode()
        result = 31 * result + profilePictureUrl.hashCode()
        // The reward balances and lifetime totals are hashed independently. Moving grams from a
        // reward balance into a main balance changes the hash even if the overall total stays the
        // same.
        result = 31 * result + goldRewardBalanceGrams.hashCode()
        result = 31 * result + silverRewardBalanceGrams.hashCode()
        result = 31 * result + goldLifetimeRewardGrams.hashCode()
        result = 31 * result + silverLifetimeRewardGrams.hashCode()
        // Long hashes xor the upper 32 bits into the lower 32. Millisecond timestamps such as
        // lastRewardAccrualTimestamp keep their high bits in the result instead of being cut off.
        result = 31 * result + lastRewardAccrualTimestamp.hashCode()
        result = 31 * result + referralCode.hashCode()
        // A null referredByPhone adds 0 through the elvis operator, so hashCode is never called on
        // null.
        result = 31 * result + (referredByPhone?.hashCode() ?: 0)
        result = 31 * result + referralRewardsEarnedNpr.hashCode()
        result = 31 * result + referralRewardsEarnedGoldGrams.hashCode()
        result = 31 * result + referralRewardsEarnedSilverGrams.hashCode()
        result = 31 * result + registrationDeviceFingerprint.hashCode()
        result = 31 * result + referredBy.hashCode()
        result = 31 * result + referredByUserId.hashCode()
        // referralRewardGold, referralRewardSilver and referralRewardNpr are separate columns from
        // the referralRewardsEarned fields above, and each set is hashed on its own. Updating one
        // set without the other still changes the hash.
        result = 31 * result + referralRewardGold.hashCode()
        result = 31 * result + referralRewardSilver.hashCode()
        result = 31 * result + referralRewardNpr.hashCode()
        result = 31 * result + totalReferrals.hashCode()
        result = 31 * result + successfulReferrals.hashCode()
        result = 31 * result + pendingReferrals.hashCode()
        result = 31 * result + lockedGoldGrams.hashCode()
        result = 31 * result + lockedSilverGrams.hashCode()
        // userId defaults to phoneNumber, so the same text can enter the hash twice. The result
        // stays consistent with equals; it just takes redundant input.
        result = 31 * result + userId.hashCode()
        result = 31 * result + accountType.hashCode()
        // roleType defaults to accountType, so the same string can be folded in twice, one step
        // apart.
        result = 31 * result + roleType.hashCode()
        result = 31 * result + businessName.hashCode()
        result = 31 * result + businessPAN.hashCode()
        result = 31 * result + businessVAT.hashCode()
        result = 31 * result + businessRegCertificateUrl.hashCode()
        result = 31 * result + businessPANCertificateUrl.hashCode()
        result = 31 * result + businessVATCertificateUrl.hashCode()
        result = 31 * result + businessLicenseUrl.hashCode()
        result = 31 * result + signatoryCitizenshipUrl.hashCode()
        result = 31 * result + signatorySelfieUrl.hashCode()
        result = 31 * result + businessLogoUrl.hashCode()
        result = 31 * result + businessKycStatus.hashCode()
        result = 31 * result + corporateName.hashCode()
        result = 31 * result + corporateRegUrl.hashCode()
        result = 31 * result + corporateTaxCertificateUrl.hashCode()
        result = 31 * result + boardResolutionUrl.hashCode()
        result = 31 * result + repIdUrl.hashCode()
        result = 31 * result + corporateLogoUrl.hashCode()
        result = 31 * result + corporateKycStatus.hashCode()
        // brokerCommissionPercent is a Double, so the bit-pattern rule above applies here too.
        result = 31 * result + brokerCommissionPercent.hashCode()
        // A null referrerBrokerPhone adds 0, the same way as referredByPhone.
        result = 31 * result + (referrerBrokerPhone?.hashCode() ?: 0)
        result = 31 * result + partnerCategory.hashCode()
        result = 31 * result + partnerStatus.hashCode()
        result = 31 * result + isRedemptionCenter.hashCode()
        result = 31 * result + redemptionCenterStatus.hashCode()
        result = 31 * result + kycType.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + nationality.hashCode()
        result = 31 * result + citizenshipNumber.hashCode()
        result = 31 * result + nomineeName.hashCode()
        result = 31 * result + nomineeRelationship.hashCode()
        result = 31 * result + tradingName.hashCode()
        result = 31 * result + businessRegistrationNumber.hashCode()
        result = 31 * result + businessMobile.hashCode()
        result = 31 * result + businessEmail.hashCode()
        result = 31 * result + businessAddress.hashCode()
        result = 31 * result + website.hashCode()
        result = 31 * result + businessType.hashCode()
        result = 31 * result + repName.hashCode()
        result = 31 * result + repMobile.hashCode()
        result = 31 * result + repEmail.hashCode()
        result = 31 * result + repCitizenshipNumber.hashCode()
        result = 31 * result + repDesignation.hashCode()
        result = 31 * result + orgName.hashCode()
        result = 31 * result + orgType.hashCode()
        result = 31 * result + orgRegNumber.hashCode()
        result = 31 * result + orgTaxNumber.hashCode()
        result = 31 * result + orgMobile.hashCode()
        result = 31 * result + orgEmail.hashCode()
        result = 31 * result + orgAddress.hashCode()
        result = 31 * result + orgWebsite.hashCode()
        result = 31 * result + corpRepName.hashCode()
        result = 31 * result + corpRepDesignation.hashCode()
        result = 31 * result + corpRepMobile.hashCode()
        result = 31 * result + corpRepEmail.hashCode()
        result = 31 * result + corpRepCitizenshipNumber.hashCode()
        result = 31 * result + kycRejectionReason.hashCode()
        result = 31 * result + kycAdminNotes.hashCode()
        result = 31 * result + kycRequiredCorrections.hashCode()
        // documentVersionHistoryJson is hashed as raw text. The same list serialized with
        // different spacing or key order gives a different hash, and a different object under the
        // generated equals.
        result = 31 * result + documentVersionHistoryJson.hashCode()
        // Each KYC audit timestamp and reviewer name counts separately. Re-approving a profile
        // with a new kycApprovedAt yields a new hash even when the status text is unchanged.
        result = 31 * result + kycApprovedAt.hashCode()
        result = 31 * result + kycApprovedBy.hashCode()
        result = 31 * result + kycRejectedAt.hashCode()
        result = 31 * result + kycRejectedBy.hashCode()
        result = 31 * result + kycSubmittedAt.hashCode()
        result = 31 * result + riskFlag.hashCode()
        result = 31 * result + firebaseUid.hashCode()
        // createdAt and updatedAt default to construction time. Two new profiles built from
        // identical arguments can therefore hash differently unless those timestamps are passed
        // explicitly.
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + lastLoginAt.hashCode()
        // The KYC submission fields from here to the end are folded in like the rest. Copying a
        // profile with a new status or reviewer always produces a distinct hash and a distinct
        // object.
        result = 31 * result + kycId.hashCode()
        result = 31 * result + customerName.hashCode()
        result = 31 * result + merogoldId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + submittedAt.hashCode()
        result = 31 * result + approvedAt.hashCode()
        result = 31 * result + rejectedAt.hashCode()
        result = 31 * result + resubmissionRequestedAt.hashCode()
        result = 31 * result + reviewedBy.hashCode()
        result = 31 * result + rejectionReason.hashCode()
        result = 31 * result + resubmissionReason.hashCode()
        result = 31 * result + nidFrontUrl.hashCode()
        result = 31 * result + nidBackUrl.hashCode()
        result = 31 * result + panVatUrl.hashCode()
        result = 31 * result + companyDocumentUrl.hashCode()
        result = 31 * result + addressProofUrl.hashCode()
        result = 31 * result + documentType.hashCode()
        result = 31 * result + applicantType.hashCode()
        result = 31 * result + adminNote.hashCode()
        result = 31 * result + auditReference.hashCode()
        // After the overflowing multiplications the result can be any Int, including negative
        // values. Hash-based collections handle this, but code that uses the raw value as an index
        // must take the absolute value or a modulus first.
        return result
    }
}
