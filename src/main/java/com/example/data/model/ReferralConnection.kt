/*
 * Holds one referral between a referrer and a referee, with paired fields that store the same fact
 * in two forms: id/referralId, referralCodeUsed/referralCode and dateTimeMillis/createdAt.
 * syncFields changes the record in place and returns it, so calls can be chained. When a referee
 * profile is passed, that profile's KYC status decides between QUALIFIED and PENDING; otherwise
 * the old status string alone decides. Call syncFields before toFirestoreMap if the map should
 * carry both halves of each pair and the normalized status.
 */
package com.example.data.model

data class ReferralConnection(
    var id: Int = 0,
    var referrerPhone: String = "", // Phone of the user who referred
    var refereePhone: String = "", // Phone of the new user who registered
    var refereeName: String = "", // Name of the new user
    var referralCodeUsed: String = "",
    var status: String = "Registered", // "Registered", "KYC Approved", "First Deposit Completed", "Reward Paid", "PENDING", "QUALIFIED", "REWARDED", "REJECTED"
    var dateTimeMillis: Long = System.currentTimeMillis(),
    var rewardEarned: Double = 0.0,
    var rewardType: String = "",
    var isRewardPaid: Boolean = false,
    var refereeDeviceFingerprint: String = "",
    var referralId: String = "",
    var referrerUserId: String = "",
    var referrerName: String = "",
    var refereeUserId: String = "",
    var referralCode: String = "",
    var createdAt: Long = 0L,
    var qualifiedAt: Long = 0L,
    var rewardedAt: Long = 0L,
    var rejectedAt: Long = 0L,
    var rejectionReason: String = ""
) {
    // Fills the paired legacy/new fields from each other and maps the status onto PENDING/QUALIFIED/REWARDED/REJECTED
    fun syncFields(referrerUser: UserProfile? = null, refereeUser: UserProfile? = null): ReferralConnection {
        // referralId is copied from id only when id is non-zero, so a record left at both defaults
        // keeps an empty referralId.
        if (referralId.isEmpty() && id != 0) {
            referralId = id.toString()
        }
        // A non-numeric referralId such as "abc" makes toIntOrNull return null, so id stays 0.
        if (id == 0 && referralId.isNotEmpty()) {
            id = referralId.toIntOrNull() ?: 0
        }
        if (referralCode.isEmpty() && referralCodeUsed.isNotEmpty()) {
            referralCode = referralCodeUsed
        }
        if (referralCodeUsed.isEmpty() && referralCode.isNotEmpty()) {
            referralCodeUsed = referralCode
        }
        // createdAt defaults to 0 while dateTimeMillis defaults to construction time, so a record
        // built with defaults gets createdAt from dateTimeMillis; the reverse copy only applies
        // when dateTimeMillis was explicitly set to zero.
        if (createdAt == 0L) {
            createdAt = dateTimeMillis
        }
        if (dateTimeMillis == 0L) {
            dateTimeMillis = createdAt
        }

        // Profile values fill only blank ids and names and never overwrite ones already stored.
        if (referrerUser != null) {
            if (referrerUserId.isEmpty()) referrerUserId = referrerUser.userId
            if (referrerName.isEmpty()) referrerName = referrerUser.fullName
        }
        if (refereeUser != null) {
            if (refereeUserId.isEmpty()) refereeUserId = refereeUser.userId
            if (refereeName.isEmpty()) refereeName = refereeUser.fullName

            // hasFirstDeposit reads the status before it is rewritten and does not count "KYC
            // Approved", so a record at "KYC Approved" becomes PENDING even when kycStatus is
            // "APPROVED".
            val kycVerified = refereeUser.kycStatus == "APPROVED"
            val hasFirstDeposit = status == "First Deposit Completed" || status == "QUALIFIED" || status == "Reward Paid" || status == "REWARDED"

            // Paid and rejected states are matched before qualification, so they survive. For
            // example, "First Deposit Completed" with kycStatus "APPROVED" becomes QUALIFIED, but
            // with any other kycStatus it becomes PENDING, even if it was already QUALIFIED.
            when {
                status == "Reward Paid" || status == "REWARDED" -> {
                    status = "REWARDED"
                    isRewardPaid = true
                    // Timestamps are set only while still 0, so a repeated sync keeps the first
                    // recorded time. qualifiedAt is also filled, so a rewarded record always
                    // carries a qualification time.
                    if (rewardedAt == 0L) rewardedAt = System.currentTimeMillis()
                    if (qualifiedAt == 0L) qualifiedAt = System.currentTimeMillis()
                }
                status == "REJECTED" -> {
                    if (rejectedAt == 0L) rejectedAt = System.currentTimeMillis()
                }
                kycVerified && hasFirstDeposit -> {
                    status = "QUALIFIED"
                    if (qualifiedAt == 0L) qualifiedAt = System.currentTimeMillis()
                }
                else -> {
                    status = "PENDING"
                }
            }
        } else {
            // Without a profile, "KYC Approved" counts as qualified, unlike the branch above. Any
            // other status, including the default "Registered", falls through to PENDING.
            when {
                status == "Reward Paid" || status == "REWARDED" -> {
                    status = "REWARDED"
                    isRewardPaid = true
                    if (rewardedAt == 0L) rewardedAt = System.currentTimeMillis()
                    if (qualifiedAt == 0L) qualifiedAt = System.currentTimeMillis()
                }
                status == "REJECTED" -> {
                    if (rejectedAt == 0L) rejectedAt = System.currentTimeMillis()
                }
                status == "KYC Approved" || status == "First Deposit Completed" || status == "QUALIFIED" -> {
                    status = "QUALIFIED"
                    if (qualifiedAt == 0L) qualifiedAt = System.currentTimeMillis()
                }
                else -> {
                    status = "PENDING"
                }
            }
        }
        // Returns this same mutated instance, not a copy.
        return this
    }

    /**
     * Keys match the property names exactly, and no value is null because every property is
     * non-nullable.
     */
    fun toFirestoreMap(): Map<String, Any> {
        return mapOf(
            "id" to id,
            "referrerPhone" to referrerPhone,
            "refereePhone" to refereePhone,
            "refereeName" to refereeName,
            "referralCodeUsed" to referralCodeUsed,
            "status" to status,
            "dateTimeMillis" to dateTimeMillis,
            "rewardEarned" to rewardEarned,
            "rewardType" to rewardType,
            "isRewardPaid" to isRewardPaid,
            "refereeDeviceFingerprint" to refereeDeviceFingerprint,
            "referralId" to referralId,
            "referrerUserId" to referrerUserId,
            "referrerName" to referrerName,
            "refereeUserId" to refereeUserId,
            "referralCode" to referralCode,
            "createdAt" to createdAt,
            "qualifiedAt" to qualifiedAt,
            "rewardedAt" to rewardedAt,
            "rejectedAt" to rejectedAt,
            "rejectionReason" to rejectionReason
        )
    }
}
