/*
 * Holds one user's profile record as Firestore reads and writes it, and turns that record into a
 * map of values. Every constructor parameter has a default, so the JVM class also gets a
 * no-argument constructor, which Firestore needs to build objects from stored documents. The
 * record mixes wallet balances, reserved, locked and reward metal amounts, individual, business
 * and corporate KYC details, referral counters and KYC review timestamps, all as flat fields.
 * toMap reads those same fields back by reflection. PartnerStatus gives fixed status strings that
 * sit beside the record.
 */
package com.example.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * When a stored document has fields that no property here matches, Firestore skips them while
 * building this object instead of warning. This lets documents carry keys beyond those listed.
 */
@IgnoreExtraProperties
data class UserProfile(
    val phoneNumber: String = "",                 // Phone number
    val password: String = "",
    val fullName: String = "",                    // User full name
    val email: String = "",                       // Contact email
    val bankName: String = "",                    // Linked bank
    val bankAccount: String = "",                 // Bank account number
    val kycStatus: String = "Pending",            // KYC status
    val nprBalance: Double = 0.0,                 // Current wallet/vault NPR balance
    val goldBalanceGrams: Double = 0.0,           // Current Gold balance in grams
    val silverBalanceGrams: Double = 0.0,         // Current Silver balance in grams
    val platinumBalanceGrams: Double = 0.0,       // Current Platinum balance in grams
    val isFrozen: Boolean = false,
    val dob: String = "",                       // Date of Birth
    val permanentAddress: String = "",          // Permanent address
    val currentAddress: String = "",            // Current address
    val panNumber: String = "",                 // PAN / VAT Number
    val occupation: String = "",                // Occupation / Business
    val sourceOfFunds: String = "",             // Source of Funds
    val reservedNpr: Double = 0.0,              // Reserved NPR
    val reservedGoldGrams: Double = 0.0,        // Reserved Gold
    val reservedSilverGrams: Double = 0.0,       // Reserved Silver
    val role: String = "User",                   // Role
    val accountStatus: String = "Active",        // Account status
    val citizenshipFrontUrl: String = "",       // Citizenship Front Photo URL
    val citizenshipBackUrl: String = "",        // Citizenship Back Photo URL
    val selfieUrl: String = "",                 // Selfie URL
    val emailVerified: Boolean = false,         // Email verification status
    val phoneVerified: Boolean = false,         // Phone verification status
    val profilePictureUrl: String = "",          // Profile Picture URL
    val goldRewardBalanceGrams: Double = 0.0,     // Gold reward balance
    val silverRewardBalanceGrams: Double = 0.0,   // Silver reward balance
    val goldLifetimeRewardGrams: Double = 0.0,    // Total lifetime Gold rewards earned
    val silverLifetimeRewardGrams: Double = 0.0,  // Total lifetime Silver rewards earned
    val lastRewardAccrualTimestamp: Long = 0L,   // Timestamp of the last accrued rewards
    val referralCode: String = "",               // Referral code of this user (used to refer others)
    val referredByPhone: String = "" ,
    val referralRewardsEarnedNpr: Double = 0.0,
    val referralRewardsEarnedGoldGrams: Double = 0.0,
    val referralRewardsEarnedSilverGrams: Double = 0.0,
    val registrationDeviceFingerprint: String = "",
    val referredBy: String = "",
    val referredByUserId: String = "",
    val referralRewardGold: Double = 0.0,
    val referralRewardSilver: Double = 0.0,
    val referralRewardNpr: Double = 0.0,
    val totalReferrals: Int = 0,
    val successfulReferrals: Int = 0,
    val pendingReferrals: Int = 0,
    val lockedGoldGrams: Double = 0.0,
    val lockedSilverGrams: Double = 0.0,
    val userId: String = "",
    val accountType: String = "Individual",
    val roleType: String = "Owner",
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
    val businessKycStatus: String = "",
    val corporateName: String = "",
    val corporateRegUrl: String = "",
    val corporateTaxCertificateUrl: String = "",
    val boardResolutionUrl: String = "",
    val repIdUrl: String = "",
    val corporateLogoUrl: String = "",
    val corporateKycStatus: String = "",
    val brokerCommissionPercent: Double = 0.0,
    val referrerBrokerPhone: String = "",
    val partnerCategory: String = "",
    val partnerStatus: String = "",
    val isRedemptionCenter: Boolean = false,
    val redemptionCenterStatus: String = "",
    val kycType: String = "",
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
    // KYC Lifecycle & Records
    val kycRejectionReason: String = "",
    val kycAdminNotes: String = "",
    val kycRequiredCorrections: String = "",
    val documentVersionHistoryJson: String = "",
    val kycApprovedAt: Long = 0L,
    val kycApprovedBy: String = "",
    val kycRejectedAt: Long = 0L,
    val kycRejectedBy: String = "",
    val kycSubmittedAt: Long = 0L,
    val riskFlag: String = "LOW_RISK",
    val firebaseUid: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val lastLoginAt: Long = 0L,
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
    // Builds the map by reflection, so a property added to the constructor appears in the result
    // without any change here. Keys are the Kotlin property names as written, such as isFrozen or
    // nprBalance. Values are the boxed current values. For a default UserProfile(), the map has
    // "kycStatus" to "Pending", "riskFlag" to "LOW_RISK" and "nprBalance" to 0.0. Callers get a
    // new mutable map on each call and may change it freely.
    fun toMap(): MutableMap<String, Any> {
        // If reflection itself fails, the outer catch returns an empty map rather than throwing.
        // Callers then cannot tell such a failure apart from a record with no fields.
        return try {
            val map = mutableMapOf<String, Any>()
            // memberProperties comes from kotlin-reflect and lists the properties of the runtime
            // class in no guaranteed order. The map does not depend on that order.
            this::class.memberProperties.forEach { prop ->
                if (prop is kotlin.reflect.KProperty1<*, *>) {
                    try {
                        // Making the property accessible lets getter.call read it even when it is
                        // not public. Every property shown here is already public, so this only
                        // matters for properties added later.
                        prop.isAccessible = true
                        // The getter takes the receiver as its one argument. Passing this reads
                        // the value from the current instance.
                        val value = prop.getter.call(this)
                        // No property declared here is nullable, so this check only drops a value
                        // if a nullable property is added later. A value left out this way leaves
                        // no key at all, rather than a key mapped to null.
                        if (value != null) {
                            // Each property name is unique within the class, so an entry is never
                            // overwritten.
                            map[prop.name] = value
                        }
                    } catch (e: Exception) {
                        // Skip properties that cannot be read
                    }
                }
            }
            // Only the properties that could be read are here. Any property whose read threw an
            // exception was skipped above, and the rest still make it into the map.
            map
        } catch (e: Exception) {
            // This fallback map is empty and mutable, which keeps the return type the same as on
            // success.
            mutableMapOf()
        }
    }
}

/**
 * These are compile-time constants, inlined wherever they are used. The partnerStatus field on the
 * profile is a plain String, so nothing in the type limits it to these values. Any check against
 * them has to compare strings exactly, including case.
 */
object PartnerStatus {
    const val NONE = "NONE"
    const val PENDING = "PENDING"
    const val APPROVED = "APPROVED"
    const val REJECTED = "REJECTED"
}
