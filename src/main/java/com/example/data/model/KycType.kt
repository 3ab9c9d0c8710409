package com.example.data.model

/**
 * The KYC tiers a profile's kycType holds.
 */
enum class KycType(val value: String) {
    Individual("INDIVIDUAL"),
    Corporate("CORPORATE"),
    AuthorizedNonGov("AUTHORIZED_NON_GOV"),
    AuthorizedGov("AUTHORIZED_GOV")
}

/** The values a profile's KYC status field takes. */
enum class KycSubmissionStatus(val label: String) {
    NOT_SUBMITTED("NOT_SUBMITTED"),
    PENDING("PENDING"),
    APPROVED("APPROVED"),
    REJECTED("REJECTED")
}

/** The identity documents a KYC submission may carry (documentType). */
enum class KycDocumentType(val label: String) {
    CITIZENSHIP("CITIZENSHIP"),
    NID("NID")
}

// The business and corporate statuses start as "none"; until set they follow the KYC status.
fun UserProfile.effectiveBusinessKycStatus(): String =
    businessKycStatus.takeUnless { it.isEmpty() || it == "none" } ?: kycStatus

fun UserProfile.effectiveCorporateKycStatus(): String =
    corporateKycStatus.takeUnless { it.isEmpty() || it == "none" } ?: kycStatus
