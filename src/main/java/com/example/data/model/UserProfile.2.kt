/*
 * Holds one user's account record as a Firestore-mappable model: identity and KYC details, NPR and
 * metal balances with reserved amounts, reward accruals and referral counters. Firestore reads and
 * writes it through the property getters and setters. Every parameter has a default, so Kotlin
 * generates the no-argument constructor Firestore needs to build instances from documents.
 */
package com.example.data.model

import com.google.firebase.firestore.Exclude

/**
 * The Exclude annotations target the password getter and setter, so Firestore neither writes it to
 * documents nor fills it on reads, leaving it empty on loaded profiles unless set in code.
 * Statuses default to NOT_SUBMITTED, USER and ACTIVE, and referredByPhone is the only nullable
 * field.
 */
data class UserProfile(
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
    var role: String = "USER",
    var accountStatus: String = "ACTIVE",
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
    var pendingReferrals: Int = 0
)
