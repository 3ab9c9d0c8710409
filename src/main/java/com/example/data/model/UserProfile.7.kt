/*
 * Defines the Room row for one user, holding login, balance, reservation, reward, referral, role
 * and multi-tier KYC data, with a default for every field so a profile can be built from partial
 * data. The methods below work out permissions and labels from that row. Most of them first parse
 * `roleType ?: role` with MerogoldRole.fromString and read the parsed role's flags; several fall
 * back to case-insensitive checks on the raw role string when parsing yields null. Because
 * roleType defaults to "Buyer", role drives parsing only when roleType is stored as null.
 */
package com.example.data.model

import androidx.room.Entity

/**
 * Rows live in user_profiles, keyed by phoneNumber, so each phone number identifies at most one
 * row. All fields are vals, so a changed profile is a new instance, for example one made with
 * copy().
 */
@Entity(tableName = "user_profiles")
data class UserProfile(
    @androidx.room.PrimaryKey
    val phoneNumber: String = "",
    val password: String = "",
    val fullName: String = "",
    val email: String? = null,
    val bankName: String = "",
    val bankAccount: String = "",
    val kycStatus: String? = "NOT_SUBMITTED",
    val nprBalance: Double = 0.0,
    val goldBalanceGrams: Double = 0.0,
    val silverBalanceGrams: Double = 0.0,
    val platinumBalanceGrams: Double = 0.0,
    val isFrozen: Boolean = false,

    // KYC Identity Details
    val dob: String? = null,
    val permanentAddress: String? = null,
    val currentAddress: String? = null,
    val panNumber: String? = null,
    val occupation: String? = null,
    val sourceOfFunds: String? = null,

    // Reservation metrics
    val reservedNpr: Double = 0.0,
    val reservedGoldGrams: Double = 0.0,
    val reservedSilverGrams: Double = 0.0,

    // Admin / Role
    val role: String? = "USER",

    // KYC metadata fields
    val accountStatus: String? = "ACTIVE",
    val citizenshipFrontUrl: String? = null,
    val citizenshipBackUrl: String? = null,
    val selfieUrl: String? = null,
    val emailVerified: Boolean = false,
    val phoneVerified: Boolean = false,
    val profilePictureUrl: String? = null,

    // Rewards
    val goldRewardBalanceGrams: Double = 0.0,
    val silverRewardBalanceGrams: Double = 0.0,
    val goldLifetimeRewardGrams: Double = 0.0,
    val silverLifetimeRewardGrams: Double = 0.0,
    val lastRewardAccrualTimestamp: Long = 0L,

    // Referral Program
    val referralCode: String? = null,
    val referredByPhone: String? = null,
    val referralRewardsEarnedNpr: Double = 0.0,
    val referralRewardsEarnedGoldGrams: Double = 0.0,
    val referralRewardsEarnedSilverGrams: Double = 0.0,
    val registrationDeviceFingerprint: String? = null,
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
    // section 1: Account Core
    val userId: String? = null,
    val accountType: String? = "individual_user",
    val roleType: String? = "Buyer",
    
    // section 2: Business KYC
    val businessName: String? = null,
    val businessPAN: String? = null,
    val businessVAT: String? = null,
    val businessRegCertificateUrl: String? = null,
    val businessPANCertificateUrl: String? = null,
    val businessVATCertificateUrl: String? = null,
    val businessLicenseUrl: String? = null,
    val signatoryCitizenshipUrl: String? = null,
    val signatorySelfieUrl: String? = null,
    val businessLogoUrl: String? = null,
    val businessKycStatus: String? = "none",

    // section 3: Corporate KYC
    val corporateName: String? = null,
    val corporateRegUrl: String? = null,
    val corporateTaxCertificateUrl: String? = null,
    val boardResolutionUrl: String? = null,
    val repIdUrl: String? = null,
    val corporateLogoUrl: String? = null,
    val corporateKycStatus: String? = "none",

    // section 4: Broker Settings
    val brokerCommissionPercent: Double = 0.0,
    val referrerBrokerPhone: String? = null,

    // section 5: Partner Category & Status
    val partnerCategory: String? = "None",
    val partnerStatus: String? = "active",

    // section 6: Redemption Center
    val isRedemptionCenter: Boolean = false,
    val redemptionCenterStatus: String? = "none",

    // Multi-Tier KYC Fields
    val kycType: String? = null,

    // [TYPE 1] INDIVIDUAL KYC
    val gender: String? = null,
    val nationality: String? = null,
    val citizenshipNumber: String? = null,
    val nomineeName: String? = null,
    val nomineeRelationship: String? = null,

    // [TYPE 2] CORPORATE KYC
    val tradingName: String? = null,
    val businessRegistrationNumber: String? = null,
    val businessMobile: String? = null,
    val businessEmail: String? = null,
    val businessAddress: String? = null,
    val website: String? = null,
    val businessType: String? = null,
    val repName: String? = null,
    val repMobile: String? = null,
    val repEmail: String? = null,
    val repCitizenshipNumber: String? = null,
    val repDesignation: String? = null,

    // [TYPE 3] AUTHORIZED ORGANIZATION KYC
    val orgName: String? = null,
    val orgType: String? = null,
    val orgRegNumber: String? = null,
    val orgTaxNumber: String? = null,
    val orgMobile: String? = null,
    val orgEmail: String? = null,
    val orgAddress: String? = null,
    val orgWebsite: String? = null,
    val corpRepName: String? = null,
    val corpRepDesignation: String? = null,
    val corpRepMobile: String? = null,
    val corpRepEmail: String? = null,
    val corpRepCitizenshipNumber: String? = null,

    val kycRejectionReason: String? = null,
    val kycAdminNotes: String? = null,
    val kycRequiredCorrections: String? = null,
    val documentVersionHistoryJson: String? = "[]",
    val kycApprovedAt: Long = 0L,
    val kycApprovedBy: String? = null,
    val kycRejectedAt: Long = 0L,
    val kycRejectedBy: String? = null,
    val kycSubmittedAt: Long = 0L,
    val riskFlag: String? = null,

    // Metadata & Registration fields
    val firebaseUid: String? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val lastLoginAt: Long = 0L,
    val kycId: String? = null,
    val customerName: String? = null,
    val merogoldId: String? = null,
    val status: String? = KycSubmissionStatus.NOT_SUBMITTED.label,
    val submittedAt: Long = 0L,
    val approvedAt: Long = 0L,
    val rejectedAt: Long = 0L,
    val resubmissionRequestedAt: Long = 0L,
    val reviewedBy: String? = null,
    val rejectionReason: String? = null,
    val resubmissionReason: String? = null,
    val nidFrontUrl: String? = null,
    val nidBackUrl: String? = null,
    val panVatUrl: String? = null,
    val companyDocumentUrl: String? = null,
    val addressProofUrl: String? = null,
    val documentType: String? = KycDocumentType.CITIZENSHIP.label,
    val applicantType: String? = "INDIVIDUAL",
    val adminNote: String? = null,
    val auditReference: String? = null
) {
    // ==========================================
    // KYC Multi-Tier Type Classifiers
    // ==========================================
    fun isIndividualKyc(): Boolean = kycType == KycType.Individual.value
    // Each KYC tier check is an exact comparison of kycType against one KycType value. A null
    // kycType, the default, makes all four checks false.
    fun isCorporateKyc(): Boolean = kycType == KycType.Corporate.value
    fun isAuthorizedNonGovOrg(): Boolean = kycType == KycType.AuthorizedNonGov.value
    fun isAuthorizedGovOrg(): Boolean = kycType == KycType.AuthorizedGov.value

    // ==========================================
    // Dynamic Role Access Controls
    // ==========================================
    fun isAdmin(): Boolean = MerogoldRole.fromString(roleType ?: role)?.hasAdminAccess() ?: (role?.trim()?.equals("ADMIN", ignoreCase = true) == true || role?.trim()?.equals("SUPER_ADMIN", ignoreCase = true) == true || role?.trim()?.equals("SUPPORT_ADMIN", ignoreCase = true) == true)
    // The string comparisons run only when the chained call yields null, as when neither roleType
    // nor role parses. They trim role and ignore case, so " admin " counts as an admin.
    fun isSuperAdmin(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.SUPER_ADMIN
    // This is true when the parsed role flags a partner; otherwise the raw role is matched against
    // the listed partner names, both with and without spaces.
    fun isPartner(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        if (parsed?.isPartner == true) return true
        // A null role becomes an empty string here, which matches no name below and so gives
        // false.
        val trimmedRole = (role ?: "").trim()
        return trimmedRole.equals("PARTNER", ignoreCase = true) ||
               trimmedRole.equals("SuperAssociate", ignoreCase = true) ||
               trimmedRole.equals("SuperDealer", ignoreCase = true) ||
               trimmedRole.equals("SuperBroker", ignoreCase = true) ||
               trimmedRole.equals("SuperNoblePartner", ignoreCase = true) ||
               trimmedRole.equals("Associate", ignoreCase = true) ||
               trimmedRole.equals("Super Associate", ignoreCase = true) ||
               trimmedRole.equals("Super Dealer", ignoreCase = true) ||
               trimmedRole.equals("Super Broker", ignoreCase = true) ||
               trimmedRole.equals("Super Noble Partner", ignoreCase = true) ||
               trimmedRole.equals("Pawn", ignoreCase = true)
    }
    // Each check below is true only when `roleType ?: role` parses to exactly that MerogoldRole. A
    // null parse makes every one of them false.
    fun issuperassociate(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.SUPER_ASSOCIATE
    fun isassociate(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.ASSOCIATE
    fun ispawndealers(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.PAWN_DEALER
    fun isbrokerage(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.BROKER
    fun issuperbroker(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.SUPER_BROKER
    fun issuperdealer(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.SUPER_DEALER
    fun issupernoblepartner(): Boolean = MerogoldRole.fromString(roleType ?: role) == MerogoldRole.SUPER_NOBLE_PARTNER

    /**
     * isIndividualUser: True if a standalone individual consumer (not belonging to any group).
     */
    fun isIndividualUser(): Boolean {
        // The parsed role's isIndividualUser flag decides first, but only a true result returns
        // here. A false or null flag falls through to the string checks below.
        val parsed = MerogoldRole.fromString(roleType ?: role)
        if (parsed?.isIndividualUser == true) return true
        
        val trimmedRole = (role ?: "").trim()
        // The comparison ignores case, so the "USER" and "user" checks match the same inputs.
        if (trimmedRole.equals("USER", ignoreCase = true) || trimmedRole.equals("INDIVIDUAL_USER", ignoreCase = true) || trimmedRole.equals("user", ignoreCase = true) || trimmedRole.equals("INDIVIDUAL", ignoreCase = true)) return true
        
        // Backup check for standalone rows with no registered group
        return (role == "USER" || role == "" || role == null) && 
        referralCode.isNullOrEmpty() && 
        referredByPhone.isNullOrEmpty()
    }

    // Unlike isPartner, there is no string fallback here, so an unparsed role is never treated as
    // a corporate user.
    fun isCorporateUser(): Boolean = MerogoldRole.fromString(roleType ?: role)?.isCorporateUser == true
    fun getActivePartnerCategory(): String? {
        // Fallback for category if the role naturally defines one (e.g., if role is literally "Associate")
        val canonicalRole = MerogoldRole.fromString(roleType ?: role)
        // The literal "None" is the default partnerCategory and means no category was chosen. In
        // that case a parsed partner role supplies its displayName instead.
        if (canonicalRole != null && canonicalRole.isPartner && partnerCategory == "None") {
            return canonicalRole.displayName
        }
        
        // Both null and "None" map to null, so callers see a single "no category" value.
        if (partnerCategory == null || partnerCategory == "None") return null
        return partnerCategory
    }

    // The label is taken in order of preference: the active partner category, then roleType, then
    // role, then "Buyer". For example, partnerCategory "None" with an unparsed roleType "X" gives
    // "X".
    val displayRole: String get() = getActivePartnerCategory() ?: (roleType ?: role ?: "Buyer")

    /**
     * Returns true if this user's role matches the given canonical role name
     * (accepting both internal raw values and user-facing display names).
     */
    fun hasRoleAccess(requiredRole: String): Boolean {
        // A requiredRole that does not parse denies access at once, without looking at this
        // profile's role.
        val targetRole = MerogoldRole.fromString(requiredRole) ?: return false
        // The comparison itself is left to MerogoldRole.hasAccess, which receives the raw string
        // rather than the parsed role.
        return MerogoldRole.hasAccess(roleType ?: role, targetRole)
    }

    /**
     * Returns the canonical MerogoldRole for this profile's current active role.
     */
    fun canonicalRole(): MerogoldRole? = MerogoldRole.fromString(roleType ?: role)

    fun getReservationBadge(): String? {
        // Only locked grams count toward the badge; the reserved* fields are not included. For
        // example, 2.5 g of gold plus 10.0 g of silver passes 12.5 to the calculation.
        val total = lockedGoldGrams + lockedSilverGrams
        return MerogoldRole.calculateReservationBadge(total)
    }

    fun getApprovedLimits(): String? {
        // The raw role string is passed unparsed, so MerogoldRole does the interpretation.
        return MerogoldRole.getApprovedLimits(roleType ?: role)
    }

    fun getBuyAbility(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        // A parsed role's canBuy is final even when it is false. The list below applies only to
        // unparsed roles.
        if (parsed != null) return parsed.canBuy
        val trimmedRole = (role ?: "").trim()
        return trimmedRole.equals("USER", ignoreCase = true) ||
                trimmedRole.equals("ADMIN", ignoreCase = true) ||
                trimmedRole.equals("PARTNER", ignoreCase = true) ||
                trimmedRole.equals("SUPER_ADMIN", ignoreCase = true) ||
                trimmedRole.equals("SUPPORT_ADMIN", ignoreCase = true) ||
                trimmedRole.startsWith("Super", ignoreCase = true) ||
                trimmedRole.equals("Associate", ignoreCase = true) ||
                trimmedRole.equals("Pawn", ignoreCase = true)
    }

    // The selling fallback list is identical to the one in getBuyAbility. Changing one list
    // without the other makes buying and selling rights differ for unparsed roles.
    fun getSellAbility(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        if (parsed != null) return parsed.canSell
        val trimmedRole = (role ?: "").trim()
        return trimmedRole.equals("USER", ignoreCase = true) ||
                trimmedRole.equals("ADMIN", ignoreCase = true) ||
                trimmedRole.equals("PARTNER", ignoreCase = true) ||
                trimmedRole.equals("SUPER_ADMIN", ignoreCase = true) ||
                trimmedRole.equals("SUPPORT_ADMIN", ignoreCase = true) ||
                trimmedRole.startsWith("Super", ignoreCase = true) ||
                trimmedRole.equals("Associate", ignoreCase = true) ||
                trimmedRole.equals("Pawn", ignoreCase = true)
    }

    fun getMerchantPOSAbility(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        // A parsed role decides POS access through canMerchantPOS alone, whatever
        // isRedemptionCenter says.
        if (parsed != null) return parsed.canMerchantPOS
        // Here parsed is null, so the result comes from isRedemptionCenter.
        return isRedemptionCenter || parsed?.isPartner == true
    }

    fun getCanPerformRedemption(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        // A parsed role's canRedemption wins. The isRedemptionCenter flag matters only for roles
        // that do not parse.
        if (parsed != null) return parsed.canRedemption
        return isRedemptionCenter || parsed?.isPartner == true
    }

    fun getTriggerKycRequiredNotification(): Boolean {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        if (parsed != null) {
            // The notification is needed when the role demands it outright, or when it requires
            // business or corporate KYC whose status is not exactly "verified". With the default
            // status "none", any role that requires business KYC returns true.
            return parsed.triggerKycRequiredNotification || (parsed.requiresBusinessKyc && businessKycStatus != "verified") || (parsed.requiresCorporateKyc && corporateKycStatus != "verified")
        }
        // For unparsed roles, this returns false only when both the effective business status and
        // the effective corporate status are "verified".
        return effectiveBusinessKycStatus() != "verified" || effectiveCorporateKycStatus() != "verified"
    }

    fun getCommissionSplitInfo(): String? {
        val parsed = MerogoldRole.fromString(roleType ?: role)
        // A parsed role supplies its commission text, which may be null.
        if (parsed != null) return parsed.commissionSplitInfo
        val trimmedRole = (role ?: "").trim()
        // The fallback matches only the spaced names, so "SuperAssociate" without a space yields
        // null here even though isPartner accepts it.
        return when {
            trimmedRole.equals("Associate", ignoreCase = true) -> "Associate receives 0.025% commission"
            trimmedRole.equals("Super Associate", ignoreCase = true) -> "Super Associate receives 0.05% commission"
            trimmedRole.equals("Super Dealer", ignoreCase = true) -> "Super Dealer receives 0.10% commission"
            trimmedRole.equals("Super Broker", ignoreCase = true) -> "Super Broker receives 0.05% commission"
            trimmedRole.equals("Super Noble Partner", ignoreCase = true) -> "Super Noble Partner receives 0.10% commission"
            else -> null
        }
    }

}
