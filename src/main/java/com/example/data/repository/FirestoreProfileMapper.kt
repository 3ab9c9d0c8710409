package com.example.data.repository

import com.example.data.model.UserProfile
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

/**
 * Converts Firestore documents into [UserProfile], tolerating timestamp-like fields
 * stored with different runtime types.
 */
object FirestoreProfileMapper {
    /**
     * Pairs each timestamp-like profile field with the label of the type it is expected to hold.
     * Only timestampFieldTypeSummary reads this list. The "Long" strings are text for that report
     * and are never checked against the data.
     */
    private val timestampFieldTargets = listOf(
        "createdAt" to "Long",
        "updatedAt" to "Long",
        "lastLoginAt" to "Long",
        "lastRewardAccrualTimestamp" to "Long",
        "kycApprovedAt" to "Long",
        "kycRejectedAt" to "Long",
        "kycSubmittedAt" to "Long",
        "submittedAt" to "Long",
        "approvedAt" to "Long",
        "rejectedAt" to "Long",
        "resubmissionRequestedAt" to "Long",
    )

    /**
     * Converts any stored time value to epoch milliseconds, with 0 meaning missing or unreadable.
     * A Timestamp of 1_700_000_000 seconds and 250_000_000 nanoseconds gives 1_700_000_000_250.
     * Double and Float values are truncated, so 1.9 becomes 1. Strings must parse as whole
     * numbers, so "1.5" gives 0. Types not listed, such as maps or lists, also give 0.
     */
    fun epochMillis(value: Any?): Long = when (value) {
        // A null or absent field gives 0, the same as a failed conversion. This lets firstMillis
        // treat it as absent and move on to the next key.
        null -> 0L
        is Timestamp -> value.seconds * 1000L + (value.nanoseconds / 1_000_000L)
        is Date -> value.time
        is Long -> value
        is Int -> value.toLong()
        is Double -> value.toLong()
        is Float -> value.toLong()
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    /**
     * Builds a read-only report of the runtime type found in each listed timestamp field, in list
     * order and joined by commas. An example is "createdAt:Timestamp->Long,updatedAt:null->Long".
     * Nothing in the document or the mapping is changed.
     */
    fun timestampFieldTypeSummary(doc: DocumentSnapshot): String {
        // Firestore returns null data for a snapshot of a document that does not exist. In that
        // case every field is reported as "null".
        val map = doc.data ?: emptyMap()
        return timestampFieldTargets.joinToString(",") { (field, targetType) ->
            val actualType = map[field].runtimeTypeName()
            "$field:$actualType->$targetType"
        }
    }

    /**
     * Uses the Java class's simple name, so a boxed Kotlin Long shows as "Long" and a boxed Int as
     * "Integer". A missing value shows as "null".
     */
    private fun Any?.runtimeTypeName(): String = this?.javaClass?.simpleName ?: "null"

    /**
     * Passes the document id along so that fromMap can use it as the phone number when no phone
     * field is present.
     */
    fun fromDocument(doc: DocumentSnapshot): UserProfile {
        val map = doc.data ?: emptyMap()
        return fromMap(map, documentId = doc.id)
    }

    /**
     * Returns the first usable value among the keys, checked in the order given. Blank strings are
     * skipped, so the next alias gets a chance. Numbers and Booleans are returned as text, so
     * 9800000000L gives "9800000000" and 5.0 gives "5.0". Other types, such as Timestamp or maps,
     * are ignored. The fallback is used only when no key yields a value.
     */
    private fun firstString(map: Map<String, Any?>, vararg keys: String, fallback: String = ""): String {
        for (key in keys) {
            val value = map[key]
            when (value) {
                is String -> if (value.isNotBlank()) return value
                is Number -> return value.toString()
                is Boolean -> return value.toString()
            }
        }
        // Reached only when every key is missing, blank, or of an ignored type.
        return fallback
    }

    /**
     * Same lookup as firstString, but gives null instead of an empty result. Any value firstString
     * returns from a key is non-blank, so null here means no key produced a value.
     */
    private fun nullableString(map: Map<String, Any?>, vararg keys: String): String? {
        val value = firstString(map, *keys)
        return value.takeIf { it.isNotBlank() }
    }

    /**
     * Returns the first key whose value is a Number or a string that parses as a Double. A string
     * that does not parse, such as "abc", is skipped in favour of the next key.
     */
    private fun firstDouble(map: Map<String, Any?>, vararg keys: String): Double {
        for (key in keys) {
            when (val value = map[key]) {
                is Number -> return value.toDouble()
                is String -> value.toDoubleOrNull()?.let { return it }
            }
        }
        // A stored 0.0 and a missing value both come out as 0.0. Callers cannot tell the two
        // apart.
        return 0.0
    }

    /**
     * Numbers are converted with toInt, so 3.7 becomes 3. Strings must be in whole-number form:
     * "3.0" fails to parse and the next key is tried.
     */
    private fun firstInt(map: Map<String, Any?>, vararg keys: String): Int {
        for (key in keys) {
            when (val value = map[key]) {
                is Number -> return value.toInt()
                is String -> value.toIntOrNull()?.let { return it }
            }
        }
        // With no usable key, the count defaults to 0.
        return 0
    }

    /**
     * Unlike the other readers, the first key holding a Boolean, String or Number decides the
     * result, even when that result is false. A string counts as true only for "true" in any case
     * or "1", so "yes" returns false and stops the search. For numbers, 0.5 becomes 0 through
     * toInt and so reads as false.
     */
    private fun firstBoolean(map: Map<String, Any?>, vararg keys: String): Boolean {
        for (key in keys) {
            when (val value = map[key]) {
                is Boolean -> return value
                is String -> return value.equals("true", ignoreCase = true) || value == "1"
                is Number -> return value.toInt() != 0
            }
        }
        // False is returned only when no key holds a Boolean, String or Number.
        return false
    }

    /**
     * Keys are tried in order. Any key whose value converts to 0 is treated as absent, so a
     * genuine epoch-zero time is skipped as well. For example, if "kycApprovedAt" is missing and
     * "approvedAt" holds a Timestamp, the Timestamp's milliseconds are returned.
     */
    private fun firstMillis(map: Map<String, Any?>, vararg keys: String): Long {
        for (key in keys) {
            val millis = epochMillis(map[key])
            if (millis != 0L) return millis
        }
        // A 0 result means no key held a readable, non-zero time.
        return 0L
    }

    /**
     * Builds a profile from a raw field map by reading each property from its own key and then
     * from legacy aliases. Mirrored properties use the same keys in reversed order, so each
     * prefers its own name. For example, fullName reads "fullName" then "customerName", while
     * customerName reads "customerName" then "fullName". The finished profile is passed through
     * alignKycFields before it is returned.
     */
    fun fromMap(data: Map<String, Any?>, documentId: String = ""): UserProfile {
        // The phone falls back to the document id. When fromMap is called directly with the
        // default documentId, the phone stays empty if no phone key is present. kycId in turn
        // falls back to this phone value.
        val phone = firstString(data, "phoneNumber", "phone", "mobileNumber").ifBlank { documentId }
        // Several properties read a shared key, with results that depend on it. A map holding only
        // "status" = "APPROVED" sets kycStatus, accountStatus and status all to "APPROVED".
        // brokerCommissionPercent becomes 2.0 whenever the stored value is missing, unreadable or
        // 0.0. documentVersionHistoryJson defaults to "[]". reviewedBy takes the first of
        // "reviewedBy", "kycApprovedBy" and "kycRejectedBy" that is present.
        return UserProfile(
            phoneNumber = phone,
            fullName = firstString(data, "fullName", "customerName", "name"),
            email = firstString(data, "email", "contactEmail"),
            bankName = firstString(data, "bankName"),
            bankAccount = firstString(data, "bankAccount", "bankAccountNumber"),
            kycStatus = firstString(data, "kycStatus", "status", fallback = "NOT_SUBMITTED"),
            nprBalance = firstDouble(data, "nprBalance", "walletBalanceNpr"),
            goldBalanceGrams = firstDouble(data, "goldBalanceGrams", "goldGrams"),
            silverBalanceGrams = firstDouble(data, "silverBalanceGrams", "silverGrams"),
            platinumBalanceGrams = firstDouble(data, "platinumBalanceGrams"),
            isFrozen = firstBoolean(data, "isFrozen", "frozen", "blocked"),
            dob = firstString(data, "dob"),
            permanentAddress = firstString(data, "permanentAddress"),
            currentAddress = firstString(data, "currentAddress", "address"),
            panNumber = firstString(data, "panNumber", "pan"),
            occupation = firstString(data, "occupation"),
            sourceOfFunds = firstString(data, "sourceOfFunds"),
            reservedNpr = firstDouble(data, "reservedNpr"),
            reservedGoldGrams = firstDouble(data, "reservedGoldGrams"),
            reservedSilverGrams = firstDouble(data, "reservedSilverGrams"),
            role = firstString(data, "role", fallback = "USER"),
            accountStatus = firstString(data, "accountStatus", "status", fallback = "ACTIVE"),
            citizenshipFrontUrl = firstString(data, "citizenshipFrontUrl", "nidFrontUrl"),
            citizenshipBackUrl = firstString(data, "citizenshipBackUrl", "nidBackUrl"),
            selfieUrl = firstString(data, "selfieUrl"),
            emailVerified = firstBoolean(data, "emailVerified"),
            phoneVerified = firstBoolean(data, "phoneVerified"),
            profilePictureUrl = firstString(data, "profilePictureUrl"),
            goldRewardBalanceGrams = firstDouble(data, "goldRewardBalanceGrams"),
            silverRewardBalanceGrams = firstDouble(data, "silverRewardBalanceGrams"),
            goldLifetimeRewardGrams = firstDouble(data, "goldLifetimeRewardGrams"),
            silverLifetimeRewardGrams = firstDouble(data, "silverLifetimeRewardGrams"),
            lastRewardAccrualTimestamp = firstMillis(data, "lastRewardAccrualTimestamp"),
            referralCode = firstString(data, "referralCode"),
            referredByPhone = nullableString(data, "referredByPhone"),
            referralRewardsEarnedNpr = firstDouble(data, "referralRewardsEarnedNpr"),
            referralRewardsEarnedGoldGrams = firstDouble(data, "referralRewardsEarnedGoldGrams"),
            referralRewardsEarnedSilverGrams = firstDouble(data, "referralRewardsEarnedSilverGrams"),
            registrationDeviceFingerprint = firstString(data, "registrationDeviceFingerprint"),
            referredBy = firstString(data, "referredBy"),
            referredByUserId = firstString(data, "referredByUserId"),
            referralRewardGold = firstDouble(data, "referralRewardGold"),
            referralRewardSilver = firstDouble(data, "referralRewardSilver"),
            referralRewardNpr = firstDouble(data, "referralRewardNpr"),
            totalReferrals = firstInt(data, "totalReferrals"),
            successfulReferrals = firstInt(data, "successfulReferrals"),
            pendingReferrals = firstInt(data, "pendingReferrals"),
            lockedGoldGrams = firstDouble(data, "lockedGoldGrams"),
            lockedSilverGrams = firstDouble(data, "lockedSilverGrams"),
            userId = firstString(data, "userId", "merogoldId"),
            accountType = firstString(data, "accountType", fallback = "PERSONAL"),
            roleType = firstString(data, "roleType", fallback = "CUSTOMER"),
            businessName = firstString(data, "businessName"),
            businessPAN = firstString(data, "businessPAN"),
            businessVAT = firstString(data, "businessVAT"),
            businessRegCertificateUrl = firstString(data, "businessRegCertificateUrl"),
            businessPANCertificateUrl = firstString(data, "businessPANCertificateUrl"),
            businessVATCertificateUrl = firstString(data, "businessVATCertificateUrl"),
            businessLicenseUrl = firstString(data, "businessLicenseUrl"),
            signatoryCitizenshipUrl = firstString(data, "signatoryCitizenshipUrl"),
            signatorySelfieUrl = firstString(data, "signatorySelfieUrl"),
            businessLogoUrl = firstString(data, "businessLogoUrl"),
            businessKycStatus = firstString(data, "businessKycStatus", fallback = "NOT_SUBMITTED"),
            corporateName = firstString(data, "corporateName"),
            corporateRegUrl = firstString(data, "corporateRegUrl"),
            corporateTaxCertificateUrl = firstString(data, "corporateTaxCertificateUrl"),
            boardResolutionUrl = firstString(data, "boardResolutionUrl"),
            repIdUrl = firstString(data, "repIdUrl"),
            corporateLogoUrl = firstString(data, "corporateLogoUrl"),
            corporateKycStatus = firstString(data, "corporateKycStatus", fallback = "NOT_SUBMITTED"),
            brokerCommissionPercent = firstDouble(data, "brokerCommissionPercent").takeIf { it != 0.0 } ?: 2.0,
            referrerBrokerPhone = nullableString(data, "referrerBrokerPhone"),
            partnerCategory = firstString(data, "partnerCategory"),
            partnerStatus = firstString(data, "partnerStatus", fallback = "PENDING"),
            isRedemptionCenter = firstBoolean(data, "isRedemptionCenter"),
            redemptionCenterStatus = firstString(data, "redemptionCenterStatus", fallback = "NOT_SUBMITTED"),
            kycType = firstString(data, "kycType", fallback = "INDIVIDUAL"),
            gender = firstString(data, "gender"),
            nationality = firstString(data, "nationality"),
            citizenshipNumber = firstString(data, "citizenshipNumber"),
            nomineeName = firstString(data, "nomineeName"),
            nomineeRelationship = firstString(data, "nomineeRelationship"),
            tradingName = firstString(data, "tradingName"),
            businessRegistrationNumber = firstString(data, "businessRegistrationNumber"),
            businessMobile = firstString(data, "businessMobile"),
            businessEmail = firstString(data, "businessEmail"),
            businessAddress = firstString(data, "businessAddress"),
            website = firstString(data, "website"),
            businessType = firstString(data, "businessType"),
            repName = firstString(data, "repName"),
            repMobile = firstString(data, "repMobile"),
            repEmail = firstString(data, "repEmail"),
            repCitizenshipNumber = firstString(data, "repCitizenshipNumber"),
            repDesignation = firstString(data, "repDesignation"),
            orgName = firstString(data, "orgName"),
            orgType = firstString(data, "orgType"),
            orgRegNumber = firstString(data, "orgRegNumber"),
            orgTaxNumber = firstString(data, "orgTaxNumber"),
            orgMobile = firstString(data, "orgMobile"),
            orgEmail = firstString(data, "orgEmail"),
            orgAddress = firstString(data, "orgAddress"),
            orgWebsite = firstString(data, "orgWebsite"),
            corpRepName = firstString(data, "corpRepName"),
            corpRepDesignation = firstString(data, "corpRepDesignation"),
            corpRepMobile = firstString(data, "corpRepMobile"),
            corpRepEmail = firstString(data, "corpRepEmail"),
            corpRepCitizenshipNumber = firstString(data, "corpRepCitizenshipNumber"),
            kycRejectionReason = firstString(data, "kycRejectionReason", "rejectionReason"),
            kycAdminNotes = firstString(data, "kycAdminNotes", "adminNote"),
            kycRequiredCorrections = firstString(data, "kycRequiredCorrections", "resubmissionReason"),
            documentVersionHistoryJson = firstString(data, "documentVersionHistoryJson", fallback = "[]"),
            kycApprovedAt = firstMillis(data, "kycApprovedAt", "approvedAt"),
            kycApprovedBy = firstString(data, "kycApprovedBy", "approvedBy"),
            kycRejectedAt = firstMillis(data, "kycRejectedAt", "rejectedAt"),
            kycRejectedBy = firstString(data, "kycRejectedBy", "rejectedBy"),
            kycSubmittedAt = firstMillis(data, "kycSubmittedAt", "submittedAt"),
            riskFlag = firstString(data, "riskFlag"),
            firebaseUid = firstString(data, "firebaseUid", "authUid", "uid"),
            createdAt = firstMillis(data, "createdAt"),
            updatedAt = firstMillis(data, "updatedAt"),
            lastLoginAt = firstMillis(data, "lastLoginAt"),
            kycId = firstString(data, "kycId").ifBlank { phone },
            customerName = firstString(data, "customerName", "fullName"),
            merogoldId = firstString(data, "merogoldId", "userId"),
            status = firstString(data, "status", "kycStatus"),
            submittedAt = firstMillis(data, "submittedAt", "kycSubmittedAt"),
            approvedAt = firstMillis(data, "approvedAt", "kycApprovedAt"),
            rejectedAt = firstMillis(data, "rejectedAt", "kycRejectedAt"),
            resubmissionRequestedAt = firstMillis(data, "resubmissionRequestedAt"),
            reviewedBy = firstString(data, "reviewedBy", "kycApprovedBy", "kycRejectedBy"),
            rejectionReason = firstString(data, "rejectionReason", "kycRejectionReason"),
            resubmissionReason = firstString(data, "resubmissionReason", "kycRequiredCorrections"),
            nidFrontUrl = firstString(data, "nidFrontUrl", "citizenshipFrontUrl"),
            nidBackUrl = firstString(data, "nidBackUrl", "citizenshipBackUrl"),
            panVatUrl = firstString(data, "panVatUrl"),
            companyDocumentUrl = firstString(data, "companyDocumentUrl"),
            addressProofUrl = firstString(data, "addressProofUrl"),
            documentType = firstString(data, "documentType"),
            applicantType = firstString(data, "applicantType", fallback = "PERSONAL"),
            adminNote = firstString(data, "adminNote", "kycAdminNotes"),
            auditReference = firstString(data, "auditReference"),
        ).alignKycFields()
    }
}
