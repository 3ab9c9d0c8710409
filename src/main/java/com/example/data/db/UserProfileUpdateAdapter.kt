/*
 * Rewrites an existing row of the `user_profiles` table from a UserProfile, finding the row by
 * `phoneNumber`. Room prepares the SQL from createQuery and calls bind with each profile to fill
 * 143 positional placeholders: 142 for the SET list and a final one for the WHERE clause. Kotlin
 * Booleans are stored as 1 or 0, Int counters are widened to Long, and money and gram amounts are
 * bound as doubles. Two optional phone fields become SQL NULL when absent. Because every
 * placeholder is positional, the column order in the SQL and the indexes in bind must be edited
 * together.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.UserProfile

/**
 * Holds no fields, so each call works only from the statement and profile it is given.
 */
internal class UserProfileUpdateAdapter : EntityDeleteOrUpdateAdapter<UserProfile>() {
  /**
   * UPDATE OR ABORT makes SQLite cancel only this statement and revert its changes on a constraint
   * violation, and the error reaches the caller. The key column `phoneNumber` is also first in the
   * SET list and gets the same value as the WHERE key, so the matched row keeps its phone number.
   * If no row has that phone number, nothing is written.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `user_profiles` SET `phoneNumber` = ?,`password` = ?,`fullName` = ?,`email` = ?,`bankName` = ?,`bankAccount` = ?,`kycStatus` = ?,`nprBalance` = ?,`goldBalanceGrams` = ?,`silverBalanceGrams` = ?,`platinumBalanceGrams` = ?,`isFrozen` = ?,`dob` = ?,`permanentAddress` = ?,`currentAddress` = ?,`panNumber` = ?,`occupation` = ?,`sourceOfFunds` = ?,`reservedNpr` = ?,`reservedGoldGrams` = ?,`reservedSilverGrams` = ?,`role` = ?,`accountStatus` = ?,`citizenshipFrontUrl` = ?,`citizenshipBackUrl` = ?,`selfieUrl` = ?,`emailVerified` = ?,`phoneVerified` = ?,`profilePictureUrl` = ?,`goldRewardBalanceGrams` = ?,`silverRewardBalanceGrams` = ?,`goldLifetimeRewardGrams` = ?,`silverLifetimeRewardGrams` = ?,`lastRewardAccrualTimestamp` = ?,`referralCode` = ?,`referredByPhone` = ?,`referralRewardsEarnedNpr` = ?,`referralRewardsEarnedGoldGrams` = ?,`referralRewardsEarnedSilverGrams` = ?,`registrationDeviceFingerprint` = ?,`referredBy` = ?,`referredByUserId` = ?,`referralRewardGold` = ?,`referralRewardSilver` = ?,`referralRewardNpr` = ?,`totalReferrals` = ?,`successfulReferrals` = ?,`pendingReferrals` = ?,`lockedGoldGrams` = ?,`lockedSilverGrams` = ?,`userId` = ?,`accountType` = ?,`roleType` = ?,`businessName` = ?,`businessPAN` = ?,`businessVAT` = ?,`businessRegCertificateUrl` = ?,`businessPANCertificateUrl` = ?,`businessVATCertificateUrl` = ?,`businessLicenseUrl` = ?,`signatoryCitizenshipUrl` = ?,`signatorySelfieUrl` = ?,`businessLogoUrl` = ?,`businessKycStatus` = ?,`corporateName` = ?,`corporateRegUrl` = ?,`corporateTaxCertificateUrl` = ?,`boardResolutionUrl` = ?,`repIdUrl` = ?,`corporateLogoUrl` = ?,`corporateKycStatus` = ?,`brokerCommissionPercent` = ?,`referrerBrokerPhone` = ?,`partnerCategory` = ?,`partnerStatus` = ?,`isRedemptionCenter` = ?,`redemptionCenterStatus` = ?,`kycType` = ?,`gender` = ?,`nationality` = ?,`citizenshipNumber` = ?,`nomineeName` = ?,`nomineeRelationship` = ?,`tradingName` = ?,`businessRegistrationNumber` = ?,`businessMobile` = ?,`businessEmail` = ?,`businessAddress` = ?,`website` = ?,`businessType` = ?,`repName` = ?,`repMobile` = ?,`repEmail` = ?,`repCitizenshipNumber` = ?,`repDesignation` = ?,`orgName` = ?,`orgType` = ?,`orgRegNumber` = ?,`orgTaxNumber` = ?,`orgMobile` = ?,`orgEmail` = ?,`orgAddress` = ?,`orgWebsite` = ?,`corpRepName` = ?,`corpRepDesignation` = ?,`corpRepMobile` = ?,`corpRepEmail` = ?,`corpRepCitizenshipNumber` = ?,`kycRejectionReason` = ?,`kycAdminNotes` = ?,`kycRequiredCorrections` = ?,`documentVersionHistoryJson` = ?,`kycApprovedAt` = ?,`kycApprovedBy` = ?,`kycRejectedAt` = ?,`kycRejectedBy` = ?,`kycSubmittedAt` = ?,`riskFlag` = ?,`firebaseUid` = ?,`createdAt` = ?,`updatedAt` = ?,`lastLoginAt` = ?,`kycId` = ?,`customerName` = ?,`merogoldId` = ?,`status` = ?,`submittedAt` = ?,`approvedAt` = ?,`rejectedAt` = ?,`resubmissionRequestedAt` = ?,`reviewedBy` = ?,`rejectionReason` = ?,`resubmissionReason` = ?,`nidFrontUrl` = ?,`nidBackUrl` = ?,`panVatUrl` = ?,`companyDocumentUrl` = ?,`addressProofUrl` = ?,`documentType` = ?,`applicantType` = ?,`adminNote` = ?,`auditReference` = ? WHERE `phoneNumber` = ?"

  /**
   * Index n fills the n-th `?` in the text from createQuery. For example, `isFrozen` is the
   * twelfth SET column, so its 1 or 0 goes to index 12. Adding a column anywhere but the end of
   * the SET list shifts every later index, including the WHERE key at 143.
   */
  protected override fun bind(statement: SQLiteStatement, entity: UserProfile) {
    statement.bindText(1, entity.phoneNumber)
    statement.bindText(2, entity.password)
    statement.bindText(3, entity.fullName)
    statement.bindText(4, entity.email)
    statement.bindText(5, entity.bankName)
    statement.bindText(6, entity.bankAccount)
    statement.bindText(7, entity.kycStatus)
    statement.bindDouble(8, entity.nprBalance)
    statement.bindDouble(9, entity.goldBalanceGrams)
    statement.bindDouble(10, entity.silverBalanceGrams)
    statement.bindDouble(11, entity.platinumBalanceGrams)
    // SQLite has no boolean type, so the column holds the integer 1 for true and 0 for false.
    val _tmp: Int = if (entity.isFrozen) 1 else 0
    statement.bindLong(12, _tmp.toLong())
    statement.bindText(13, entity.dob)
    statement.bindText(14, entity.permanentAddress)
    statement.bindText(15, entity.currentAddress)
    statement.bindText(16, entity.panNumber)
    statement.bindText(17, entity.occupation)
    statement.bindText(18, entity.sourceOfFunds)
    statement.bindDouble(19, entity.reservedNpr)
    statement.bindDouble(20, entity.reservedGoldGrams)
    statement.bindDouble(21, entity.reservedSilverGrams)
    statement.bindText(22, entity.role)
    statement.bindText(23, entity.accountStatus)
    statement.bindText(24, entity.citizenshipFrontUrl)
    statement.bindText(25, entity.citizenshipBackUrl)
    statement.bindText(26, entity.selfieUrl)
    // Both verification flags use the same 1/0 encoding, at indexes 27 and 28.
    val _tmp_1: Int = if (entity.emailVerified) 1 else 0
    statement.bindLong(27, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.phoneVerified) 1 else 0
    statement.bindLong(28, _tmp_2.toLong())
    statement.bindText(29, entity.profilePictureUrl)
    statement.bindDouble(30, entity.goldRewardBalanceGrams)
    statement.bindDouble(31, entity.silverRewardBalanceGrams)
    statement.bindDouble(32, entity.goldLifetimeRewardGrams)
    statement.bindDouble(33, entity.silverLifetimeRewardGrams)
    // The accrual timestamp is already a Long and is bound unchanged as an integer.
    statement.bindLong(34, entity.lastRewardAccrualTimestamp)
    statement.bindText(35, entity.referralCode)
    // referredByPhone is one of only two nullable fields here, and a missing value becomes SQL
    // NULL instead of text. The local copy lets the null check smart-cast it to String for
    // bindText. Every other text field is bound straight from a non-null value.
    val _tmpReferredByPhone: String? = entity.referredByPhone
    if (_tmpReferredByPhone == null) {
      statement.bindNull(36)
    } else {
      statement.bindText(36, _tmpReferredByPhone)
    }
    statement.bindDouble(37, entity.referralRewardsEarnedNpr)
    statement.bindDouble(38, entity.referralRewardsEarnedGoldGrams)
    statement.bindDouble(39, entity.referralRewardsEarnedSilverGrams)
    statement.bindText(40, entity.registrationDeviceFingerprint)
    statement.bindText(41, entity.referredBy)
    statement.bindText(42, entity.referredByUserId)
    statement.bindDouble(43, entity.referralRewardGold)
    statement.bindDouble(44, entity.referralRewardSilver)
    statement.bindDouble(45, entity.referralRewardNpr)
    // The three referral counters are Int values widened to Long for SQLite's 64-bit integer
    // binding.
    statement.bindLong(46, entity.totalReferrals.toLong())
    statement.bindLong(47, entity.successfulReferrals.toLong())
    statement.bindLong(48, entity.pendingReferrals.toLong())
    statement.bindDouble(49, entity.lockedGoldGrams)
    statement.bindDouble(50, entity.lockedSilverGrams)
    statement.bindText(51, entity.userId)
    statement.bindText(52, entity.accountType)
    statement.bindText(53, entity.roleType)
    statement.bindText(54, entity.businessName)
    statement.bindText(55, entity.businessPAN)
    statement.bindText(56, entity.businessVAT)
    statement.bindText(57, entity.businessRegCertificateUrl)
    statement.bindText(58, entity.businessPANCertificateUrl)
    statement.bindText(59, entity.businessVATCertificateUrl)
    statement.bindText(60, entity.businessLicenseUrl)
    statement.bindText(61, entity.signatoryCitizenshipUrl)
    statement.bindText(62, entity.signatorySelfieUrl)
    statement.bindText(63, entity.businessLogoUrl)
    statement.bindText(64, entity.businessKycStatus)
    statement.bindText(65, entity.corporateName)
    statement.bindText(66, entity.corporateRegUrl)
    statement.bindText(67, entity.corporateTaxCertificateUrl)
    statement.bindText(68, entity.boardResolutionUrl)
    statement.bindText(69, entity.repIdUrl)
    statement.bindText(70, entity.corporateLogoUrl)
    statement.bindText(71, entity.corporateKycStatus)
    statement.bindDouble(72, entity.brokerCommissionPercent)
    // referrerBrokerPhone is the other nullable field. It is handled the same way as
    // referredByPhone, with NULL at index 73 when absent.
    val _tmpReferrerBrokerPhone: String? = entity.referrerBrokerPhone
    if (_tmpReferrerBrokerPhone == null) {
      statement.bindNull(73)
    } else {
      statement.bindText(73, _tmpReferrerBrokerPhone)
    }
    statement.bindText(74, entity.partnerCategory)
    statement.bindText(75, entity.partnerStatus)
    // isRedemptionCenter uses the same 1/0 encoding as the other flags.
    val _tmp_3: Int = if (entity.isRedemptionCenter) 1 else 0
    statement.bindLong(76, _tmp_3.toLong())
    statement.bindText(77, entity.redemptionCenterStatus)
    statement.bindText(78, entity.kycType)
    statement.bindText(79, entity.gender)
    statement.bindText(80, entity.nationality)
    statement.bindText(81, entity.citizenshipNumber)
    statement.bindText(82, entity.nomineeName)
    statement.bindText(83, entity.nomineeRelationship)
    statement.bindText(84, entity.tradingName)
    statement.bindText(85, entity.businessRegistrationNumber)
    statement.bindText(86, entity.businessMobile)
    statement.bindText(87, entity.businessEmail)
    statement.bindText(88, entity.businessAddress)
    statement.bindText(89, entity.website)
    statement.bindText(90, entity.businessType)
    statement.bindText(91, entity.repName)
    statement.bindText(92, entity.repMobile)
    statement.bindText(93, entity.repEmail)
    statement.bindText(94, entity.repCitizenshipNumber)
    statement.bindText(95, entity.repDesignation)
    statement.bindText(96, entity.orgName)
    statement.bindText(97, entity.orgType)
    statement.bindText(98, entity.orgRegNumber)
    statement.bindText(99, entity.orgTaxNumber)
    statement.bindText(100, entity.orgMobile)
    statement.bindText(101, entity.orgEmail)
    statement.bindText(102, entity.orgAddress)
    statement.bindText(103, entity.orgWebsite)
    statement.bindText(104, entity.corpRepName)
    statement.bindText(105, entity.corpRepDesignation)
    statement.bindText(106, entity.corpRepMobile)
    statement.bindText(107, entity.corpRepEmail)
    statement.bindText(108, entity.corpRepCitizenshipNumber)
    statement.bindText(109, entity.kycRejectionReason)
    statement.bindText(110, entity.kycAdminNotes)
    statement.bindText(111, entity.kycRequiredCorrections)
    // The JSON history is bound as plain text. This statement does not parse or check its
    // contents.
    statement.bindText(112, entity.documentVersionHistoryJson)
    // The KYC approval, rejection and submission times are Long values bound as integers. They
    // alternate with the text fields that name who acted.
    statement.bindLong(113, entity.kycApprovedAt)
    statement.bindText(114, entity.kycApprovedBy)
    statement.bindLong(115, entity.kycRejectedAt)
    statement.bindText(116, entity.kycRejectedBy)
    statement.bindLong(117, entity.kycSubmittedAt)
    statement.bindText(118, entity.riskFlag)
    statement.bindText(119, entity.firebaseUid)
    // createdAt, updatedAt and lastLoginAt are bound as integers, in the same order the SQL lists
    // them.
    statement.bindLong(120, entity.createdAt)
    statement.bindLong(121, entity.updatedAt)
    statement.bindLong(122, entity.lastLoginAt)
    statement.bindText(123, entity.kycId)
    statement.bindText(124, entity.customerName)
    statement.bindText(125, entity.merogoldId)
    statement.bindText(126, entity.status)
    // These four review times are Long values bound as integers, matching `submittedAt` through
    // `resubmissionRequestedAt` in the SET list.
    statement.bindLong(127, entity.submittedAt)
    statement.bindLong(128, entity.approvedAt)
    statement.bindLong(129, entity.rejectedAt)
    statement.bindLong(130, entity.resubmissionRequestedAt)
    statement.bindText(131, entity.reviewedBy)
    statement.bindText(132, entity.rejectionReason)
    statement.bindText(133, entity.resubmissionReason)
    statement.bindText(134, entity.nidFrontUrl)
    statement.bindText(135, entity.nidBackUrl)
    statement.bindText(136, entity.panVatUrl)
    statement.bindText(137, entity.companyDocumentUrl)
    statement.bindText(138, entity.addressProofUrl)
    statement.bindText(139, entity.documentType)
    statement.bindText(140, entity.applicantType)
    statement.bindText(141, entity.adminNote)
    statement.bindText(142, entity.auditReference)
    // This is the WHERE key. It reuses entity.phoneNumber, so only the row whose phoneNumber
    // equals the profile's is changed, and a profile cannot move to a different phone number
    // through this update.
    statement.bindText(143, entity.phoneNumber)
  }
}
