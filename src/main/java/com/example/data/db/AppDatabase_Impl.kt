/*
 * Builds, opens and checks the on-device SQLite schema for an AppDatabase of 21 entity tables, and
 * hands out its single BullionDao. createOpenDelegate returns a delegate that the Room runtime
 * drives. The runtime calls createAllTables for a file with no schema, and onPreMigrate, the
 * migrations and then onValidateSchema for an older file. It calls dropAllTables when it rebuilds
 * the database destructively, and onOpen whenever the database is opened. The same 21 table names
 * appear in the create, drop, validate, invalidation-tracker and clear lists, and these lists must
 * stay identical. Otherwise change notification, clearing and schema checks disagree about which
 * tables exist. The DAO is built lazily on first request and reused afterwards.
 */
package com.example.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Silences the unchecked-cast, deprecation, redundant-projection and removal warnings for the
 * whole class. The annotation has no effect on behaviour at run time.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Holds the one BullionDao of this database. Kotlin's lazy uses synchronized mode by default, so
   * the first caller of bullionDao() builds the implementation under a lock. Every later call,
   * from any thread, receives that same instance, and nothing is built if the DAO is never
   * requested.
   */
  private val _bullionDao: Lazy<BullionDao> = lazy {
    // Passes this database, typed as RoomDatabase, as the DAO implementation's only constructor
    // argument. Whatever the DAO needs at run time it must reach through this instance.
    BullionDao_Impl(this as RoomDatabase)
  }


  /**
   * Supplies the object that the Room runtime calls to create, migrate, validate and open the
   * database file. The returned anonymous delegate keeps no fields of its own. Everything it
   * touches lives in the SQLite file it is given or in the outer database, which it reaches
   * through internalInitInvalidationTracker. Each of its hooks receives the connection to act on
   * and must do its work on that connection alone.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 34 is the schema version the runtime compares with the version stored in the file. A
    // file with a lower stored version is migrated, and a file with no schema goes through
    // createAllTables. The first hash string is the identity hash, which createAllTables also
    // writes into room_master_table. The second is passed as the legacy identity hash. When an
    // existing file is opened, its stored hash is checked against these strings, and an unmatched
    // hash stops the open. A schema change therefore has to come with a new version number and a
    // hash kept in step with the INSERT below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(34,
        "91cf38ca282878a2ebf007b39f57b89d", "1e7ffab7747444e3076540c00f6e086a") {
      // Called when the file has no schema yet, and again after dropAllTables when the runtime
      // rebuilds the database. It issues one CREATE TABLE for each of the 21 entity tables and
      // then records the identity hash. Every statement uses IF NOT EXISTS, so a table that
      // already exists is kept unchanged even if its columns differ; onValidateSchema is what
      // detects that case after a migration. No column declares a DEFAULT, so every insert must
      // supply a value for each NOT NULL column or SQLite rejects the row.
      public override fun createAllTables(connection: SQLiteConnection) {
        // metal_prices is keyed by the TEXT column id, so at most one row can exist per id. All 18
        // columns are NOT NULL, including the per-tola and per-gram buy and sell figures, the
        // spread values and lastUpdated. These 18 definitions must match the 18 entries that
        // onValidateSchema builds for this table, in name, declared type, nullability and key
        // position. A change made on only one side makes validation fail on the next migration.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `metal_prices` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `buyPricePerTola` REAL NOT NULL, `sellPricePerTola` REAL NOT NULL, `trend` REAL NOT NULL, `buyPricePerGram` REAL NOT NULL, `sellPricePerGram` REAL NOT NULL, `metal` TEXT NOT NULL, `displayName` TEXT NOT NULL, `buyRatePerGram` REAL NOT NULL, `sellRatePerGram` REAL NOT NULL, `buyRatePerTola` REAL NOT NULL, `sellRatePerTola` REAL NOT NULL, `spreadAmount` REAL NOT NULL, `spreadPercent` REAL NOT NULL, `lastUpdated` INTEGER NOT NULL, `updatedBy` TEXT NOT NULL, `updatedReason` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // user_profiles is keyed by phoneNumber, so each phone number holds at most one profile
        // row, and storing a profile under a new number creates a separate row. Only
        // referredByPhone and referrerBrokerPhone may be NULL. Every other column is NOT NULL,
        // including the cash, gram, reserved, locked, reward and referral figures and all the
        // document-URL and status text columns. Code that writes a profile must therefore supply a
        // value for each of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_profiles` (`phoneNumber` TEXT NOT NULL, `password` TEXT NOT NULL, `fullName` TEXT NOT NULL, `email` TEXT NOT NULL, `bankName` TEXT NOT NULL, `bankAccount` TEXT NOT NULL, `kycStatus` TEXT NOT NULL, `nprBalance` REAL NOT NULL, `goldBalanceGrams` REAL NOT NULL, `silverBalanceGrams` REAL NOT NULL, `platinumBalanceGrams` REAL NOT NULL, `isFrozen` INTEGER NOT NULL, `dob` TEXT NOT NULL, `permanentAddress` TEXT NOT NULL, `currentAddress` TEXT NOT NULL, `panNumber` TEXT NOT NULL, `occupation` TEXT NOT NULL, `sourceOfFunds` TEXT NOT NULL, `reservedNpr` REAL NOT NULL, `reservedGoldGrams` REAL NOT NULL, `reservedSilverGrams` REAL NOT NULL, `role` TEXT NOT NULL, `accountStatus` TEXT NOT NULL, `citizenshipFrontUrl` TEXT NOT NULL, `citizenshipBackUrl` TEXT NOT NULL, `selfieUrl` TEXT NOT NULL, `emailVerified` INTEGER NOT NULL, `phoneVerified` INTEGER NOT NULL, `profilePictureUrl` TEXT NOT NULL, `goldRewardBalanceGrams` REAL NOT NULL, `silverRewardBalanceGrams` REAL NOT NULL, `goldLifetimeRewardGrams` REAL NOT NULL, `silverLifetimeRewardGrams` REAL NOT NULL, `lastRewardAccrualTimestamp` INTEGER NOT NULL, `referralCode` TEXT NOT NULL, `referredByPhone` TEXT, `referralRewardsEarnedNpr` REAL NOT NULL, `referralRewardsEarnedGoldGrams` REAL NOT NULL, `referralRewardsEarnedSilverGrams` REAL NOT NULL, `registrationDeviceFingerprint` TEXT NOT NULL, `referredBy` TEXT NOT NULL, `referredByUserId` TEXT NOT NULL, `referralRewardGold` REAL NOT NULL, `referralRewardSilver` REAL NOT NULL, `referralRewardNpr` REAL NOT NULL, `totalReferrals` INTEGER NOT NULL, `successfulReferrals` INTEGER NOT NULL, `pendingReferrals` INTEGER NOT NULL, `lockedGoldGrams` REAL NOT NULL, `lockedSilverGrams` REAL NOT NULL, `userId` TEXT NOT NULL, `accountType` TEXT NOT NULL, `roleType` TEXT NOT NULL, `businessName` TEXT NOT NULL, `businessPAN` TEXT NOT NULL, `businessVAT` TEXT NOT NULL, `businessRegCertificateUrl` TEXT NOT NULL, `businessPANCertificateUrl` TEXT NOT NULL, `businessVATCertificateUrl` TEXT NOT NULL, `businessLicenseUrl` TEXT NOT NULL, `signatoryCitizenshipUrl` TEXT NOT NULL, `signatorySelfieUrl` TEXT NOT NULL, `businessLogoUrl` TEXT NOT NULL, `businessKycStatus` TEXT NOT NULL, `corporateName` TEXT NOT NULL, `corporateRegUrl` TEXT NOT NULL, `corporateTaxCertificateUrl` TEXT NOT NULL, `boardResolutionUrl` TEXT NOT NULL, `repIdUrl` TEXT NOT NULL, `corporateLogoUrl` TEXT NOT NULL, `corporateKycStatus` TEXT NOT NULL, `brokerCommissionPercent` REAL NOT NULL, `referrerBrokerPhone` TEXT, `partnerCategory` TEXT NOT NULL, `partnerStatus` TEXT NOT NULL, `isRedemptionCenter` INTEGER NOT NULL, `redemptionCenterStatus` TEXT NOT NULL, `kycType` TEXT NOT NULL, `gender` TEXT NOT NULL, `nationality` TEXT NOT NULL, `citizenshipNumber` TEXT NOT NULL, `nomineeName` TEXT NOT NULL, `nomineeRelationship` TEXT NOT NULL, `tradingName` TEXT NOT NULL, `businessRegistrationNumber` TEXT NOT NULL, `businessMobile` TEXT NOT NULL, `businessEmail` TEXT NOT NULL, `businessAddress` TEXT NOT NULL, `website` TEXT NOT NULL, `businessType` TEXT NOT NULL, `repName` TEXT NOT NULL, `repMobile` TEXT NOT NULL, `repEmail` TEXT NOT NULL, `repCitizenshipNumber` TEXT NOT NULL, `repDesignation` TEXT NOT NULL, `orgName` TEXT NOT NULL, `orgType` TEXT NOT NULL, `orgRegNumber` TEXT NOT NULL, `orgTaxNumber` TEXT NOT NULL, `orgMobile` TEXT NOT NULL, `orgEmail` TEXT NOT NULL, `orgAddress` TEXT NOT NULL, `orgWebsite` TEXT NOT NULL, `corpRepName` TEXT NOT NULL, `corpRepDesignation` TEXT NOT NULL, `corpRepMobile` TEXT NOT NULL, `corpRepEmail` TEXT NOT NULL, `corpRepCitizenshipNumber` TEXT NOT NULL, `kycRejectionReason` TEXT NOT NULL, `kycAdminNotes` TEXT NOT NULL, `kycRequiredCorrections` TEXT NOT NULL, `documentVersionHistoryJson` TEXT NOT NULL, `kycApprovedAt` INTEGER NOT NULL, `kycApprovedBy` TEXT NOT NULL, `kycRejectedAt` INTEGER NOT NULL, `kycRejectedBy` TEXT NOT NULL, `kycSubmittedAt` INTEGER NOT NULL, `riskFlag` TEXT NOT NULL, `firebaseUid` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `lastLoginAt` INTEGER NOT NULL, `kycId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `merogoldId` TEXT NOT NULL, `status` TEXT NOT NULL, `submittedAt` INTEGER NOT NULL, `approvedAt` INTEGER NOT NULL, `rejectedAt` INTEGER NOT NULL, `resubmissionRequestedAt` INTEGER NOT NULL, `reviewedBy` TEXT NOT NULL, `rejectionReason` TEXT NOT NULL, `resubmissionReason` TEXT NOT NULL, `nidFrontUrl` TEXT NOT NULL, `nidBackUrl` TEXT NOT NULL, `panVatUrl` TEXT NOT NULL, `companyDocumentUrl` TEXT NOT NULL, `addressProofUrl` TEXT NOT NULL, `documentType` TEXT NOT NULL, `applicantType` TEXT NOT NULL, `adminNote` TEXT NOT NULL, `auditReference` TEXT NOT NULL, PRIMARY KEY(`phoneNumber`))")
        // transactions uses an INTEGER PRIMARY KEY AUTOINCREMENT id, so SQLite assigns the id when
        // the insert leaves it to the database. With AUTOINCREMENT, SQLite never hands out an id
        // lower than one already used, even after rows are deleted. Only paymentMethod,
        // screenshot, referenceNumber, bankDetails and reason may be NULL. The many per-metal
        // before-and-after balances, fee and revenue figures and related-id text columns are all
        // NOT NULL. The separate transactionId text column carries no UNIQUE constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `metalName` TEXT NOT NULL, `transactionType` TEXT NOT NULL, `nprAmount` REAL NOT NULL, `grams` REAL NOT NULL, `status` TEXT NOT NULL, `paymentMethod` TEXT, `screenshot` TEXT, `referenceNumber` TEXT, `bankDetails` TEXT, `reason` TEXT, `userId` TEXT NOT NULL, `merogoldId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `dateString` TEXT NOT NULL, `processingFeeNpr` REAL NOT NULL, `netAmountNpr` REAL NOT NULL, `walletBalanceBeforeNpr` REAL NOT NULL, `walletBalanceAfterNpr` REAL NOT NULL, `goldGrams` REAL NOT NULL, `goldRate` REAL NOT NULL, `goldValueNpr` REAL NOT NULL, `goldBalanceBeforeGrams` REAL NOT NULL, `goldBalanceAfterGrams` REAL NOT NULL, `silverGrams` REAL NOT NULL, `silverRate` REAL NOT NULL, `silverValueNpr` REAL NOT NULL, `silverBalanceBeforeGrams` REAL NOT NULL, `silverBalanceAfterGrams` REAL NOT NULL, `senderPhone` TEXT NOT NULL, `receiverPhone` TEXT NOT NULL, `recipientName` TEXT NOT NULL, `recipientMeroGoldId` TEXT NOT NULL, `transferMethod` TEXT NOT NULL, `transferMeroGoldId` TEXT NOT NULL, `transferMobileNumber` TEXT NOT NULL, `vaultName` TEXT NOT NULL, `vaultType` TEXT NOT NULL, `vaultLockPeriodMonths` INTEGER NOT NULL, `vaultRewardRatePercent` REAL NOT NULL, `vaultMaturityDateString` TEXT NOT NULL, `vaultProjectedRewardGrams` REAL NOT NULL, `vaultProjectedMaturityBalanceGrams` REAL NOT NULL, `giftType` TEXT NOT NULL, `giftOccasion` TEXT NOT NULL, `giftMessage` TEXT NOT NULL, `giftRecipientName` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `sourceModule` TEXT NOT NULL, `grossAmount` REAL NOT NULL, `feeAmount` REAL NOT NULL, `feePercent` REAL NOT NULL, `platformRevenue` REAL NOT NULL, `netAmount` REAL NOT NULL, `revenueClassification` TEXT NOT NULL, `revenueRecognitionStatus` TEXT NOT NULL, `calculationVersion` TEXT NOT NULL, `pricingVersion` TEXT NOT NULL, `rate` REAL NOT NULL, `walletBefore` REAL NOT NULL, `walletAfter` REAL NOT NULL, `approvedBy` TEXT NOT NULL, `approvedAt` INTEGER NOT NULL, `adminNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `relatedPlanId` TEXT NOT NULL, `relatedVaultId` TEXT NOT NULL, `relatedOrderId` TEXT NOT NULL, `relatedRequestId` TEXT NOT NULL)")
        // redemption_orders also takes an AUTOINCREMENT integer id. The separate orderId text
        // column is NOT NULL but has no UNIQUE constraint, so the table itself allows two rows
        // with the same orderId. Only paymentMethod, trackingNumber and adminNotes may hold NULL.
        // dispatchedAt and deliveredAt are NOT NULL integers, so even an order not yet dispatched
        // must store some number in them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `redemption_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `product` TEXT NOT NULL, `metalType` TEXT NOT NULL, `grams` REAL NOT NULL, `metalValueNpr` REAL NOT NULL, `serviceChargeNpr` REAL NOT NULL, `deliveryChargeNpr` REAL NOT NULL, `totalCostNpr` REAL NOT NULL, `deliveryAddress` TEXT NOT NULL, `orderStatus` TEXT NOT NULL, `orderType` TEXT NOT NULL, `paymentMethod` TEXT, `trackingNumber` TEXT, `adminNotes` TEXT, `orderId` TEXT NOT NULL, `userId` TEXT NOT NULL, `firebaseUid` TEXT NOT NULL, `customerPhone` TEXT NOT NULL, `customerName` TEXT NOT NULL, `customerMeroGoldId` TEXT NOT NULL, `productId` TEXT NOT NULL, `productName` TEXT NOT NULL, `metal` TEXT NOT NULL, `productType` TEXT NOT NULL, `purity` TEXT NOT NULL, `weightGrams` REAL NOT NULL, `quantity` INTEGER NOT NULL, `productImageUrl` TEXT NOT NULL, `bullionValueNpr` REAL NOT NULL, `makingCharge` REAL NOT NULL, `refiningHandlingFee` REAL NOT NULL, `deliveryCharge` REAL NOT NULL, `totalAmount` REAL NOT NULL, `contactNumber` TEXT NOT NULL, `courierName` TEXT NOT NULL, `dispatchedAt` INTEGER NOT NULL, `deliveredAt` INTEGER NOT NULL, `status` TEXT NOT NULL, `paymentStatus` TEXT NOT NULL, `deliveryStatus` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `approvedBy` TEXT NOT NULL, `approvedAt` INTEGER NOT NULL, `rejectedReason` TEXT NOT NULL, `adminNote` TEXT NOT NULL)")
        // audit_logs gives each entry an AUTOINCREMENT id, and every other column is NOT NULL. An
        // entry must therefore carry a value for every field, from adminName through the actor,
        // target, old- and new-value summaries and severity to deviceInfo and ipAddress. The time
        // is stored three ways: as dateString and timeString text, as the integer timestamp and as
        // timestampReadable text. None of these is derived from another by the schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audit_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adminName` TEXT NOT NULL, `action` TEXT NOT NULL, `dateString` TEXT NOT NULL, `timeString` TEXT NOT NULL, `oldValue` TEXT NOT NULL, `newValue` TEXT NOT NULL, `auditId` TEXT NOT NULL, `module` TEXT NOT NULL, `actorAdminId` TEXT NOT NULL, `actorName` TEXT NOT NULL, `actorRole` TEXT NOT NULL, `targetCollection` TEXT NOT NULL, `targetDocumentId` TEXT NOT NULL, `targetUserId` TEXT NOT NULL, `targetCustomerPhone` TEXT NOT NULL, `oldValueSummary` TEXT NOT NULL, `newValueSummary` TEXT NOT NULL, `reason` TEXT NOT NULL, `adminNote` TEXT NOT NULL, `severity` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `timestampReadable` TEXT NOT NULL, `deviceInfo` TEXT NOT NULL, `ipAddress` TEXT NOT NULL)")
        // inventory_items is keyed by a TEXT id. productId and inventoryId are ordinary NOT NULL
        // columns with no uniqueness constraint. Stock is recorded both as INTEGER counts
        // (stockLevel, reservedStock, stockQuantity, reservedQuantity, availableQuantity and
        // others) and as REAL gram totals (physicalStockGrams, reservedStockGrams,
        // availableStockGrams). The schema stores each value on its own and enforces no relation
        // between them. Any rule such as available = stock - reserved is kept only by the code
        // that writes the row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inventory_items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `productType` TEXT NOT NULL, `weightGrams` REAL NOT NULL, `stockLevel` INTEGER NOT NULL, `reservedStock` INTEGER NOT NULL, `category` TEXT NOT NULL, `purity` TEXT NOT NULL, `description` TEXT NOT NULL, `productImageUrl` TEXT NOT NULL, `openingStock` INTEGER NOT NULL, `addedStock` INTEGER NOT NULL, `soldStock` INTEGER NOT NULL, `availableStockVal` INTEGER NOT NULL, `refiningChargeNpr` REAL NOT NULL, `deliveryChargeNpr` REAL NOT NULL, `status` TEXT NOT NULL, `lowStockThreshold` INTEGER NOT NULL, `brand` TEXT NOT NULL, `countryOfOrigin` TEXT NOT NULL, `productImagesCsv` TEXT NOT NULL, `minOrderQty` INTEGER NOT NULL, `maxOrderQty` INTEGER NOT NULL, `premiumNpr` REAL NOT NULL, `sellingPriceNpr` REAL NOT NULL, `createdDate` INTEGER NOT NULL, `lastUpdatedDate` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `productId` TEXT NOT NULL, `metal` TEXT NOT NULL, `displayMetal` TEXT NOT NULL, `bullionProductType` TEXT NOT NULL, `makingCharge` REAL NOT NULL, `refiningHandlingFee` REAL NOT NULL, `deliveryCharge` REAL NOT NULL, `stockQuantity` INTEGER NOT NULL, `reservedQuantity` INTEGER NOT NULL, `soldQuantity` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `updatedBy` TEXT NOT NULL, `inventoryId` TEXT NOT NULL, `availableQuantity` INTEGER NOT NULL, `physicalStockGrams` REAL NOT NULL, `reservedStockGrams` REAL NOT NULL, `availableStockGrams` REAL NOT NULL, `lastStockAdjustment` REAL NOT NULL, `lastUpdatedBy` TEXT NOT NULL, `lastUpdatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // platform_settings is keyed by a TEXT id, and nothing in the schema limits it to a single
        // row. Fee percentages, limits, minimums and vault rates are REAL columns. Switches such
        // as rewardsEnabled, referralEnabled, buyEnabled and bullionEnabled are INTEGER columns,
        // because SQLite has no boolean type. Every column is NOT NULL, so a settings row must be
        // written complete, with a value for each of its 72 columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `platform_settings` (`id` TEXT NOT NULL, `companyName` TEXT NOT NULL, `buyServiceFeePercent` REAL NOT NULL, `sellCommissionFeePercent` REAL NOT NULL, `physicalRedemptionFeePercent` REAL NOT NULL, `minimumInvestment` REAL NOT NULL, `deliveryAvailability` TEXT NOT NULL, `bullionDeliveryChargeNpr` REAL NOT NULL, `freeDeliveryThresholdNpr` REAL NOT NULL, `minimumDeposit` REAL NOT NULL, `minimumWithdrawal` REAL NOT NULL, `minimumTradeAmount` REAL NOT NULL, `minimumBullionOrder` REAL NOT NULL, `rewardsEnabled` INTEGER NOT NULL, `goldRewardRatePercent` REAL NOT NULL, `silverRewardRatePercent` REAL NOT NULL, `minEligibleBalanceGrams` REAL NOT NULL, `rewardClaimRules` TEXT NOT NULL, `referralEnabled` INTEGER NOT NULL, `referrerRewardAmount` REAL NOT NULL, `refereeRewardAmount` REAL NOT NULL, `referralRewardType` TEXT NOT NULL, `maxReferralRewardLimit` REAL NOT NULL, `campaignStartDate` TEXT NOT NULL, `campaignEndDate` TEXT NOT NULL, `vaultRate1Month` REAL NOT NULL, `vaultRate3Month` REAL NOT NULL, `vaultRate6Month` REAL NOT NULL, `vaultRate9Month` REAL NOT NULL, `vaultRate12Month` REAL NOT NULL, `vaultRate24Month` REAL NOT NULL, `vaultRate60Month` REAL NOT NULL, `vaultSetupFeePercent` REAL NOT NULL, `minVaultSizeGrams` REAL NOT NULL, `maxVaultSizeGrams` REAL NOT NULL, `familyVaultRatePercent` REAL NOT NULL, `childSavingsRatePercent` REAL NOT NULL, `weddingRegistryRatePercent` REAL NOT NULL, `transferFeePercent` REAL NOT NULL, `giftFeePercent` REAL NOT NULL, `vaultEarlyWithdrawPenaltyPercent` REAL NOT NULL, `dealerGoldBuyPricePerGram` REAL NOT NULL, `dealerGoldSellPricePerGram` REAL NOT NULL, `dealerSilverBuyPricePerGram` REAL NOT NULL, `dealerSilverSellPricePerGram` REAL NOT NULL, `ruleWithdrawalLimitNpr` REAL NOT NULL, `ruleTransferLimitNpr` REAL NOT NULL, `ruleDailyAccumulatedLimitNpr` REAL NOT NULL, `ruleRiskThresholdScore` INTEGER NOT NULL, `ruleAutoApprovalThresholdNpr` REAL NOT NULL, `ruleFraudPreventMultipleDevices` INTEGER NOT NULL, `ruleAutoBlacklistFraudSuspects` INTEGER NOT NULL, `brandName` TEXT NOT NULL, `website` TEXT NOT NULL, `supportEmail` TEXT NOT NULL, `supportPhone` TEXT NOT NULL, `buyFeePercent` REAL NOT NULL, `sellFeePercent` REAL NOT NULL, `smartSaverFeePercent` REAL NOT NULL, `bullionHandlingFee` REAL NOT NULL, `deliveryCharge` REAL NOT NULL, `earlyWithdrawalPenalty` REAL NOT NULL, `minimumBuy` REAL NOT NULL, `minimumSell` REAL NOT NULL, `minimumSmartSaver` REAL NOT NULL, `minimumBullionRedemption` REAL NOT NULL, `buyEnabled` INTEGER NOT NULL, `sellEnabled` INTEGER NOT NULL, `smartSaverEnabled` INTEGER NOT NULL, `wealthVaultEnabled` INTEGER NOT NULL, `bullionEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // rate_history adds one AUTOINCREMENT row for each recorded rate change. It stores
        // metalType and metal, buyRate and sellRate, and both the old and the previous/new rate
        // pairs as separate NOT NULL columns. The schema does not tie any of these pairs together,
        // so a row holds whatever the writer supplied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rate_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `metalType` TEXT NOT NULL, `buyRate` REAL NOT NULL, `sellRate` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `oldBuyRate` REAL NOT NULL, `oldSellRate` REAL NOT NULL, `updatedBy` TEXT NOT NULL, `note` TEXT NOT NULL, `historyId` TEXT NOT NULL, `metal` TEXT NOT NULL, `previousBuyRate` REAL NOT NULL, `newBuyRate` REAL NOT NULL, `previousSellRate` REAL NOT NULL, `newSellRate` REAL NOT NULL, `updatedAt` INTEGER NOT NULL, `reason` TEXT NOT NULL)")
        // notifications is keyed by a TEXT id. notificationId is a separate NOT NULL column with
        // no uniqueness constraint. The read state sits in two INTEGER columns, read and isRead,
        // and each is stored on its own. Every related-id and recipient column is NOT NULL, so a
        // notification that refers to nothing must still store a value in each of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `read` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `notificationId` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `customerName` TEXT NOT NULL, `category` TEXT NOT NULL, `actionType` TEXT NOT NULL, `actionData` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `timestampReadable` TEXT NOT NULL, `priority` TEXT NOT NULL, `sourceModule` TEXT NOT NULL, `relatedTransactionId` TEXT NOT NULL, `relatedPlanId` TEXT NOT NULL, `relatedVaultId` TEXT NOT NULL, `relatedOrderId` TEXT NOT NULL, `relatedRequestId` TEXT NOT NULL, `recipientPhone` TEXT NOT NULL, `recipientUserId` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `broadcastId` TEXT NOT NULL, `deliveryStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // reward_history is the narrowest ledger table. It holds an AUTOINCREMENT id plus phone,
        // time, metal, change type, gram amount, resulting balance and a note, all NOT NULL.
        // balanceAfterGrams is stored rather than computed, so it keeps exactly the value the
        // writer gave at insert time, even if earlier rows are later changed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reward_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `metalType` TEXT NOT NULL, `changeType` TEXT NOT NULL, `amountGrams` REAL NOT NULL, `balanceAfterGrams` REAL NOT NULL, `note` TEXT NOT NULL)")
        // referrals records each referral link under an AUTOINCREMENT id. referrerPhone and
        // refereePhone have no uniqueness constraint, so the table accepts several rows for the
        // same pair. qualifiedAt, rewardedAt and rejectedAt are NOT NULL integers, so a stage that
        // has not happened yet still needs some stored number.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `referrals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `referrerPhone` TEXT NOT NULL, `refereePhone` TEXT NOT NULL, `refereeName` TEXT NOT NULL, `referralCodeUsed` TEXT NOT NULL, `status` TEXT NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `rewardEarned` REAL NOT NULL, `rewardType` TEXT NOT NULL, `isRewardPaid` INTEGER NOT NULL, `refereeDeviceFingerprint` TEXT NOT NULL, `referralId` TEXT NOT NULL, `referrerUserId` TEXT NOT NULL, `referrerName` TEXT NOT NULL, `refereeUserId` TEXT NOT NULL, `referralCode` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `qualifiedAt` INTEGER NOT NULL, `rewardedAt` INTEGER NOT NULL, `rejectedAt` INTEGER NOT NULL, `rejectionReason` TEXT NOT NULL)")
        // payment_gateway_configs is keyed by a TEXT id, one row per gateway id. Limits and fees
        // are REAL, isEnabled and isMaintenance are INTEGER flags, and merchantId, clientId and
        // secretKey are NOT NULL TEXT columns. settlementSettings and healthStatus are single text
        // columns whose contents the schema does not inspect.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payment_gateway_configs` (`id` TEXT NOT NULL, `displayName` TEXT NOT NULL, `isEnabled` INTEGER NOT NULL, `isMaintenance` INTEGER NOT NULL, `minLimit` REAL NOT NULL, `maxLimit` REAL NOT NULL, `dailyLimit` REAL NOT NULL, `feePercent` REAL NOT NULL, `feeFlat` REAL NOT NULL, `settlementSettings` TEXT NOT NULL, `healthStatus` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `secretKey` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // payment_webhook_logs appends rows under an AUTOINCREMENT id. gatewayId is plain text
        // with no foreign key to payment_gateway_configs, so a log row can name a gateway id that
        // has no config row, and deleting a config leaves its logs in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payment_webhook_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gatewayId` TEXT NOT NULL, `referenceNumber` TEXT NOT NULL, `paymentId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL, `amount` REAL NOT NULL, `feeCharged` REAL NOT NULL, `gatewayResponse` TEXT NOT NULL, `securityFlags` TEXT NOT NULL)")
        // vaults is keyed by a TEXT id, with vaultId as a separate NOT NULL column. Dates appear
        // as INTEGER values (startDateMillis, maturityDateMillis, lockDate, maturityDate,
        // releasedAt, updatedAt) and again as TEXT copies (lockDateReadable, maturityDateReadable,
        // releasedAtReadable, updatedAtReadable). Both forms are stored, so the text copy does not
        // change when its integer does. contributionHistoryJson is a single text column whose
        // contents SQLite does not parse.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vaults` (`id` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `metalType` TEXT NOT NULL, `lockedAmountGrams` REAL NOT NULL, `rewardRatePercent` REAL NOT NULL, `startDateMillis` INTEGER NOT NULL, `maturityDateMillis` INTEGER NOT NULL, `status` TEXT NOT NULL, `vaultType` TEXT NOT NULL, `title` TEXT NOT NULL, `targetGrams` REAL NOT NULL, `membersCount` INTEGER NOT NULL, `contributionHistoryJson` TEXT NOT NULL, `isSip` INTEGER NOT NULL, `vaultId` TEXT NOT NULL, `userId` TEXT NOT NULL, `firebaseUid` TEXT NOT NULL, `customerPhone` TEXT NOT NULL, `customerName` TEXT NOT NULL, `customerMeroGoldId` TEXT NOT NULL, `vaultName` TEXT NOT NULL, `metal` TEXT NOT NULL, `lockedGrams` REAL NOT NULL, `lockPeriodMonths` INTEGER NOT NULL, `rewardRate` REAL NOT NULL, `estimatedRewardGrams` REAL NOT NULL, `estimatedReleaseGrams` REAL NOT NULL, `lockDate` INTEGER NOT NULL, `lockDateReadable` TEXT NOT NULL, `maturityDate` INTEGER NOT NULL, `maturityDateReadable` TEXT NOT NULL, `releasedAt` INTEGER NOT NULL, `releasedAtReadable` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `updatedAtReadable` TEXT NOT NULL, `lockedValueNpr` REAL NOT NULL, `currentValueNpr` REAL NOT NULL, `earlyWithdrawalPenaltyPercent` REAL NOT NULL, `earlyWithdrawalPenaltyAmount` REAL NOT NULL, `rewardForfeited` INTEGER NOT NULL, `finalReleaseGrams` REAL NOT NULL, `earlyClosureRequested` INTEGER NOT NULL, `earlyClosureReason` TEXT NOT NULL, `earlyClosureRequestedAt` INTEGER NOT NULL, `approvedBy` TEXT NOT NULL, `approvedAt` INTEGER NOT NULL, `adminNote` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // support_tickets uses ticketId, not id, as its TEXT primary key. onValidateSchema
        // likewise gives ticketId key position 1. unreadCount and lastMessageText/lastMessageTime
        // are stored columns on the ticket, and the schema does not derive them from
        // support_messages.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `support_tickets` (`ticketId` TEXT NOT NULL, `userPhone` TEXT NOT NULL, `userName` TEXT NOT NULL, `category` TEXT NOT NULL, `subject` TEXT NOT NULL, `status` TEXT NOT NULL, `adminAssigned` TEXT NOT NULL, `lastMessageText` TEXT NOT NULL, `lastMessageTime` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // support_messages links to a ticket only through its ticketId text column, with no
        // foreign key. Deleting a ticket therefore leaves its messages in place, and a message can
        // name a ticket that does not exist. attachmentType, attachmentUrl and attachmentName are
        // the only nullable columns, so a message may leave all three NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `support_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketId` TEXT NOT NULL, `senderPhone` TEXT NOT NULL, `senderName` TEXT NOT NULL, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `readStatus` TEXT NOT NULL, `attachmentType` TEXT, `attachmentUrl` TEXT, `attachmentName` TEXT)")
        // gifts is keyed by a TEXT id. Each row stores its own copies of the sender and recipient
        // phone numbers and names, next to the gram amount and fee. It has no link to
        // user_profiles, so the stored names stay as written even if a profile later changes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gifts` (`id` TEXT NOT NULL, `senderPhone` TEXT NOT NULL, `senderName` TEXT NOT NULL, `recipientPhone` TEXT NOT NULL, `recipientName` TEXT NOT NULL, `category` TEXT NOT NULL, `metalType` TEXT NOT NULL, `amountGrams` REAL NOT NULL, `message` TEXT NOT NULL, `feeChargedNpr` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `digitalCertificateUrl` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // corporate_rewards takes an AUTOINCREMENT id. scheduledDate is TEXT, unlike the INTEGER
        // timestamp, so comparing or ordering by it in SQL uses string order. For example, '9'
        // sorts after '10' unless the writer pads the values to a fixed width.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `corporate_rewards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `corporatePhone` TEXT NOT NULL, `corporateName` TEXT NOT NULL, `employeePhone` TEXT NOT NULL, `employeeName` TEXT NOT NULL, `metalType` TEXT NOT NULL, `amountGrams` REAL NOT NULL, `scheduledDate` TEXT NOT NULL, `status` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // beneficiaries takes an AUTOINCREMENT id, and no column combination is unique. Saving the
        // same beneficiaryPhone twice for one senderPhone therefore adds a second row unless the
        // writer checks first. addedDate and lastTransactionDate are TEXT, and isFavorite is an
        // INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `beneficiaries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `senderPhone` TEXT NOT NULL, `nickname` TEXT NOT NULL, `beneficiaryName` TEXT NOT NULL, `beneficiaryMeroGoldId` TEXT NOT NULL, `beneficiaryPhone` TEXT NOT NULL, `accountType` TEXT NOT NULL, `addedDate` TEXT NOT NULL, `lastTransactionDate` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL)")
        // qr_transfers uses transferId as its TEXT primary key, so a second transfer with the same
        // id cannot coexist with the first. amount and nprAmount are separate NOT NULL REAL
        // columns. ipDeviceInfo, referenceNumber, message and occasion must also be present on
        // every row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qr_transfers` (`transferId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderPhone` TEXT NOT NULL, `receiverId` TEXT NOT NULL, `receiverPhone` TEXT NOT NULL, `amount` REAL NOT NULL, `metalType` TEXT NOT NULL, `nprAmount` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL, `ipDeviceInfo` TEXT NOT NULL, `referenceNumber` TEXT NOT NULL, `message` TEXT NOT NULL, `occasion` TEXT NOT NULL, PRIMARY KEY(`transferId`))")
        // home_announcements is keyed by a TEXT id. It keeps scheduleTimeMillis, two expiry values
        // (expiryTimeMillis and expiryDate) and createdAt/updatedAt, all INTEGER NOT NULL. The
        // table enforces no relation between the schedule and the expiry values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `home_announcements` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `category` TEXT NOT NULL, `isPinned` INTEGER NOT NULL, `scheduleTimeMillis` INTEGER NOT NULL, `expiryTimeMillis` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `announcementId` TEXT NOT NULL, `message` TEXT NOT NULL, `priority` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdBy` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // room_master_table holds the library's own bookkeeping. This class creates it here but
        // never drops, clears, validates or tracks it, which is why it appears in none of the
        // 21-name lists.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash in room_master_table under the fixed id 42. id is the primary
        // key and the statement uses INSERT OR REPLACE, so running it again after a destructive
        // rebuild overwrites that row instead of adding a second one. The string must equal the
        // identity hash passed to RoomOpenDelegate above. On later opens the runtime reads this
        // row and compares it with the delegate's hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91cf38ca282878a2ebf007b39f57b89d')")
      }

      // Used when the runtime rebuilds the database destructively. It drops each of the 21 entity
      // tables, and the runtime then calls createAllTables again, so every stored row is lost. IF
      // EXISTS lets it run on a file where some tables were never created. room_master_table is
      // not dropped; createAllTables rewrites its row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // Tables are dropped in the same order they are created. No table declares a foreign key
        // to another, so this order does not affect whether any DROP succeeds.
        connection.execSQL("DROP TABLE IF EXISTS `metal_prices`")
        connection.execSQL("DROP TABLE IF EXISTS `user_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `redemption_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `audit_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `inventory_items`")
        connection.execSQL("DROP TABLE IF EXISTS `platform_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `rate_history`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `reward_history`")
        connection.execSQL("DROP TABLE IF EXISTS `referrals`")
        connection.execSQL("DROP TABLE IF EXISTS `payment_gateway_configs`")
        connection.execSQL("DROP TABLE IF EXISTS `payment_webhook_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `vaults`")
        connection.execSQL("DROP TABLE IF EXISTS `support_tickets`")
        connection.execSQL("DROP TABLE IF EXISTS `support_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `gifts`")
        connection.execSQL("DROP TABLE IF EXISTS `corporate_rewards`")
        connection.execSQL("DROP TABLE IF EXISTS `beneficiaries`")
        connection.execSQL("DROP TABLE IF EXISTS `qr_transfers`")
        connection.execSQL("DROP TABLE IF EXISTS `home_announcements`")
      }

      // Called when the database is opened, after any creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up the invalidation tracker's state on this connection. Without this step, writes
        // to the 21 tracked tables would not reach observers, and queries that re-run on table
        // changes would not refresh.
        internalInitInvalidationTracker(connection)
      }

      // Called before the runtime applies migrations to a file with an older stored version.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes the triggers the library keeps for full-text-search tables, so that migration
        // steps alter tables without those triggers attached. None of the 21 tables created here
        // is declared as a full-text table.
        dropFtsSyncTriggers(connection)
      }

      // Compares the live schema of each entity table, in creation order, with the expected
      // definition. On the first mismatch it returns a failing ValidationResult that names the
      // table and its model class, and later tables are not checked. The runtime calls this after
      // migrations and treats a false result as a failed open. A migration that leaves any
      // column's name, type, nullability or key position different from createAllTables is
      // therefore caught here, at open time.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Builds the expected column map for metal_prices. A LinkedHashMap keeps insertion order,
        // which sets the column order when the expected TableInfo is printed in a failure message.
        // Map equality compares keys and values, not order.
        val _columnsMetalPrices: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Each TableInfo.Column takes the column name, its declared SQL type, whether it is NOT
        // NULL, its position in the primary key (1 for the key column, 0 otherwise) and its
        // default value. The default is null everywhere here because no column declares DEFAULT.
        // For id this means TEXT, NOT NULL and key position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsMetalPrices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        // From name through updatedReason, each metal_prices column is a non-key column (position
        // 0) that is NOT NULL, matching the CREATE statement column for column.
        _columnsMetalPrices.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsMetalPrices.put("buyPricePerTola", TableInfo.Column("buyPricePerTola", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("sellPricePerTola", TableInfo.Column("sellPricePerTola", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("trend", TableInfo.Column("trend", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("buyPricePerGram", TableInfo.Column("buyPricePerGram", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("sellPricePerGram", TableInfo.Column("sellPricePerGram", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, 1))
        _columnsMetalPrices.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsMetalPrices.put("buyRatePerGram", TableInfo.Column("buyRatePerGram", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("sellRatePerGram", TableInfo.Column("sellRatePerGram", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("buyRatePerTola", TableInfo.Column("buyRatePerTola", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("sellRatePerTola", TableInfo.Column("sellRatePerTola", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("spreadAmount", TableInfo.Column("spreadAmount", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("spreadPercent", TableInfo.Column("spreadPercent", "REAL", true, 0, null, 1))
        _columnsMetalPrices.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1))
        _columnsMetalPrices.put("updatedBy", TableInfo.Column("updatedBy", "TEXT", true, 0, null, 1))
        _columnsMetalPrices.put("updatedReason", TableInfo.Column("updatedReason", "TEXT", true, 0, null, 1))
        // The table is expected to declare no foreign keys, and the next set expects no indices.
        // LinkedHashSet keeps any entries in insertion order for printing.
        val _foreignKeysMetalPrices: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesMetalPrices: MutableSet<TableInfo.Index> = LinkedHashSet()
        // Bundles the expected table name, columns, foreign keys and indices into one TableInfo
        // that can be compared and printed.
        val _infoMetalPrices: TableInfo = TableInfo("metal_prices", _columnsMetalPrices, _foreignKeysMetalPrices, _indicesMetalPrices)
        // read inspects the table as it exists in the open file, using SQLite's table and index
        // information, and returns it in the same TableInfo shape so that equals can compare the
        // two. If the table does not exist, the result has no columns and fails the comparison.
        val _existingMetalPrices: TableInfo = read(connection, "metal_prices")
        // Any difference ends validation at this table. Example: a file whose metal_prices lacks
        // updatedReason reads back 17 columns against the 18 expected, so equals is false. The
        // message then reads "metal_prices(com.example.data.model.MetalPrice).", a newline, "
        // Expected:", a newline, the expected TableInfo, a newline, " Found:", a newline and the
        // found TableInfo.
        if (!_infoMetalPrices.equals(_existingMetalPrices)) {
          // trimMargin drops the blank first line of each raw string and the indentation up to
          // each "|". The final "|" line of each string is kept as an empty line, which supplies
          // the line breaks that separate the header, the expected part and the found part.
          return ValidationResult(false, """
              |metal_prices(com.example.data.model.MetalPrice).
              | Expected:
              |""".trimMargin() + _infoMetalPrices + """
              |
              | Found:
              |""".trimMargin() + _existingMetalPrices)
        }
        // Checks user_profiles the same way as metal_prices. The expected map is built in CREATE
        // order, the live table is read and compared, and validation returns on the first
        // difference.
        val _columnsUserProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // phoneNumber is the only profile column with key position 1, matching PRIMARY
        // KEY(`phoneNumber`). Changing the profile key means changing this entry, the CREATE
        // statement and the stored data through a migration, all together.
        _columnsUserProfiles.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 1, null, 1))
        _columnsUserProfiles.put("password", TableInfo.Column("password", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("email", TableInfo.Column("email", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("bankName", TableInfo.Column("bankName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("bankAccount", TableInfo.Column("bankAccount", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycStatus", TableInfo.Column("kycStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nprBalance", TableInfo.Column("nprBalance", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("goldBalanceGrams", TableInfo.Column("goldBalanceGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("silverBalanceGrams", TableInfo.Column("silverBalanceGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("platinumBalanceGrams", TableInfo.Column("platinumBalanceGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("isFrozen", TableInfo.Column("isFrozen", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("dob", TableInfo.Column("dob", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("permanentAddress", TableInfo.Column("permanentAddress", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("currentAddress", TableInfo.Column("currentAddress", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("panNumber", TableInfo.Column("panNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("occupation", TableInfo.Column("occupation", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("sourceOfFunds", TableInfo.Column("sourceOfFunds", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("reservedNpr", TableInfo.Column("reservedNpr", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("reservedGoldGrams", TableInfo.Column("reservedGoldGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("reservedSilverGrams", TableInfo.Column("reservedSilverGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("accountStatus", TableInfo.Column("accountStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("citizenshipFrontUrl", TableInfo.Column("citizenshipFrontUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("citizenshipBackUrl", TableInfo.Column("citizenshipBackUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("selfieUrl", TableInfo.Column("selfieUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("emailVerified", TableInfo.Column("emailVerified", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("phoneVerified", TableInfo.Column("phoneVerified", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("profilePictureUrl", TableInfo.Column("profilePictureUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("goldRewardBalanceGrams", TableInfo.Column("goldRewardBalanceGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("silverRewardBalanceGrams", TableInfo.Column("silverRewardBalanceGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("goldLifetimeRewardGrams", TableInfo.Column("goldLifetimeRewardGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("silverLifetimeRewardGrams", TableInfo.Column("silverLifetimeRewardGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("lastRewardAccrualTimestamp", TableInfo.Column("lastRewardAccrualTimestamp", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("referralCode", TableInfo.Column("referralCode", "TEXT", true, 0, null, 1))
        // referredByPhone is expected to be nullable (third argument false), matching the CREATE
        // statement, where it has no NOT NULL. A migration that added this column as NOT NULL
        // would fail this check even though the column exists.
        _columnsUserProfiles.put("referredByPhone", TableInfo.Column("referredByPhone", "TEXT", false, 0, null, 1))
        _columnsUserProfiles.put("referralRewardsEarnedNpr", TableInfo.Column("referralRewardsEarnedNpr", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("referralRewardsEarnedGoldGrams", TableInfo.Column("referralRewardsEarnedGoldGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("referralRewardsEarnedSilverGrams", TableInfo.Column("referralRewardsEarnedSilverGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("registrationDeviceFingerprint", TableInfo.Column("registrationDeviceFingerprint", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("referredBy", TableInfo.Column("referredBy", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("referredByUserId", TableInfo.Column("referredByUserId", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("referralRewardGold", TableInfo.Column("referralRewardGold", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("referralRewardSilver", TableInfo.Column("referralRewardSilver", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("referralRewardNpr", TableInfo.Column("referralRewardNpr", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("totalReferrals", TableInfo.Column("totalReferrals", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("successfulReferrals", TableInfo.Column("successfulReferrals", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("pendingReferrals", TableInfo.Column("pendingReferrals", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("lockedGoldGrams", TableInfo.Column("lockedGoldGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("lockedSilverGrams", TableInfo.Column("lockedSilverGrams", "REAL", true, 0, null, 1))
        _columnsUserProfiles.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("accountType", TableInfo.Column("accountType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("roleType", TableInfo.Column("roleType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessName", TableInfo.Column("businessName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessPAN", TableInfo.Column("businessPAN", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessVAT", TableInfo.Column("businessVAT", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessRegCertificateUrl", TableInfo.Column("businessRegCertificateUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessPANCertificateUrl", TableInfo.Column("businessPANCertificateUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessVATCertificateUrl", TableInfo.Column("businessVATCertificateUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessLicenseUrl", TableInfo.Column("businessLicenseUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("signatoryCitizenshipUrl", TableInfo.Column("signatoryCitizenshipUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("signatorySelfieUrl", TableInfo.Column("signatorySelfieUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessLogoUrl", TableInfo.Column("businessLogoUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessKycStatus", TableInfo.Column("businessKycStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corporateName", TableInfo.Column("corporateName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corporateRegUrl", TableInfo.Column("corporateRegUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corporateTaxCertificateUrl", TableInfo.Column("corporateTaxCertificateUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("boardResolutionUrl", TableInfo.Column("boardResolutionUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repIdUrl", TableInfo.Column("repIdUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corporateLogoUrl", TableInfo.Column("corporateLogoUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corporateKycStatus", TableInfo.Column("corporateKycStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("brokerCommissionPercent", TableInfo.Column("brokerCommissionPercent", "REAL", true, 0, null, 1))
        // referrerBrokerPhone is the second and last nullable profile column. Every other entry in
        // this map expects NOT NULL.
        _columnsUserProfiles.put("referrerBrokerPhone", TableInfo.Column("referrerBrokerPhone", "TEXT", false, 0, null, 1))
        _columnsUserProfiles.put("partnerCategory", TableInfo.Column("partnerCategory", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("partnerStatus", TableInfo.Column("partnerStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("isRedemptionCenter", TableInfo.Column("isRedemptionCenter", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("redemptionCenterStatus", TableInfo.Column("redemptionCenterStatus", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycType", TableInfo.Column("kycType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nationality", TableInfo.Column("nationality", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("citizenshipNumber", TableInfo.Column("citizenshipNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nomineeName", TableInfo.Column("nomineeName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nomineeRelationship", TableInfo.Column("nomineeRelationship", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("tradingName", TableInfo.Column("tradingName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessRegistrationNumber", TableInfo.Column("businessRegistrationNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessMobile", TableInfo.Column("businessMobile", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessEmail", TableInfo.Column("businessEmail", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessAddress", TableInfo.Column("businessAddress", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("website", TableInfo.Column("website", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("businessType", TableInfo.Column("businessType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repName", TableInfo.Column("repName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repMobile", TableInfo.Column("repMobile", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repEmail", TableInfo.Column("repEmail", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repCitizenshipNumber", TableInfo.Column("repCitizenshipNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("repDesignation", TableInfo.Column("repDesignation", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgName", TableInfo.Column("orgName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgType", TableInfo.Column("orgType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgRegNumber", TableInfo.Column("orgRegNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgTaxNumber", TableInfo.Column("orgTaxNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgMobile", TableInfo.Column("orgMobile", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgEmail", TableInfo.Column("orgEmail", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgAddress", TableInfo.Column("orgAddress", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("orgWebsite", TableInfo.Column("orgWebsite", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corpRepName", TableInfo.Column("corpRepName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corpRepDesignation", TableInfo.Column("corpRepDesignation", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corpRepMobile", TableInfo.Column("corpRepMobile", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corpRepEmail", TableInfo.Column("corpRepEmail", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("corpRepCitizenshipNumber", TableInfo.Column("corpRepCitizenshipNumber", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycRejectionReason", TableInfo.Column("kycRejectionReason", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycAdminNotes", TableInfo.Column("kycAdminNotes", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycRequiredCorrections", TableInfo.Column("kycRequiredCorrections", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("documentVersionHistoryJson", TableInfo.Column("documentVersionHistoryJson", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycApprovedAt", TableInfo.Column("kycApprovedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("kycApprovedBy", TableInfo.Column("kycApprovedBy", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycRejectedAt", TableInfo.Column("kycRejectedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("kycRejectedBy", TableInfo.Column("kycRejectedBy", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("kycSubmittedAt", TableInfo.Column("kycSubmittedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("riskFlag", TableInfo.Column("riskFlag", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("firebaseUid", TableInfo.Column("firebaseUid", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("lastLoginAt", TableInfo.Column("lastLoginAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("kycId", TableInfo.Column("kycId", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("merogoldId", TableInfo.Column("merogoldId", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("submittedAt", TableInfo.Column("submittedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("approvedAt", TableInfo.Column("approvedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("rejectedAt", TableInfo.Column("rejectedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("resubmissionRequestedAt", TableInfo.Column("resubmissionRequestedAt", "INTEGER", true, 0, null, 1))
        _columnsUserProfiles.put("reviewedBy", TableInfo.Column("reviewedBy", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("rejectionReason", TableInfo.Column("rejectionReason", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("resubmissionReason", TableInfo.Column("resubmissionReason", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nidFrontUrl", TableInfo.Column("nidFrontUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("nidBackUrl", TableInfo.Column("nidBackUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("panVatUrl", TableInfo.Column("panVatUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("companyDocumentUrl", TableInfo.Column("companyDocumentUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("addressProofUrl", TableInfo.Column("addressProofUrl", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("documentType", TableInfo.Column("documentType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("applicantType", TableInfo.Column("applicantType", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("adminNote", TableInfo.Column("adminNote", "TEXT", true, 0, null, 1))
        _columnsUserProfiles.put("auditReference", TableInfo.Column("auditReference", "TEXT", true, 0, null, 1))
        val _foreignKeysUserProfiles: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesUserProfiles: MutableSet<TableInfo.Index> = LinkedHashSet()
        // The expected profile TableInfo is large. A single missing, renamed or retyped column
        // anywhere in it is enough to fail the whole table and stop validation before transactions
        // is checked.
        val _infoUserProfiles: TableInfo = TableInfo("user_profiles", _columnsUserProfiles, _foreignKeysUserProfiles, _indicesUserProfiles)
        val _existingUserProfiles: TableInfo = read(connection, "user_profiles")
        if (!_infoUserProfiles.equals(_existingUserProfiles)) {
          return ValidationResult(false, """
              |user_profiles(com.example.data.model.UserProfile).
              | Expected:
              |""".trimMargin() + _infoUserProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingUserProfiles)
        }
        // Checks transactions next. Validation reaches this point only if metal_prices and
        // user_profiles both matched.
        val _columnsTransactions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The integer id is expected at key position 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT. AUTOINCREMENT itself is not recorded in TableInfo.Column, so only the
        // type, nullability and key position are compared.
        _columnsTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsTransactions.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("dateTimeMillis", TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsTransactions.put("metalName", TableInfo.Column("metalName", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("transactionType", TableInfo.Column("transactionType", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("nprAmount", TableInfo.Column("nprAmount", "REAL", true, 0, null, 1))
        _columnsTransactions.put("grams", TableInfo.Column("grams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        // paymentMethod through reason are the five nullable transaction columns, in the same
        // order as in the CREATE statement. Every entry after them expects NOT NULL.
        _columnsTransactions.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", false, 0, null, 1))
        _columnsTransactions.put("screenshot", TableInfo.Column("screenshot", "TEXT", false, 0, null, 1))
        _columnsTransactions.put("referenceNumber", TableInfo.Column("referenceNumber", "TEXT", false, 0, null, 1))
        _columnsTransactions.put("bankDetails", TableInfo.Column("bankDetails", "TEXT", false, 0, null, 1))
        _columnsTransactions.put("reason", TableInfo.Column("reason", "TEXT", false, 0, null, 1))
        _columnsTransactions.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("merogoldId", TableInfo.Column("merogoldId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("dateString", TableInfo.Column("dateString", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("processingFeeNpr", TableInfo.Column("processingFeeNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("netAmountNpr", TableInfo.Column("netAmountNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("walletBalanceBeforeNpr", TableInfo.Column("walletBalanceBeforeNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("walletBalanceAfterNpr", TableInfo.Column("walletBalanceAfterNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("goldGrams", TableInfo.Column("goldGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("goldRate", TableInfo.Column("goldRate", "REAL", true, 0, null, 1))
        _columnsTransactions.put("goldValueNpr", TableInfo.Column("goldValueNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("goldBalanceBeforeGrams", TableInfo.Column("goldBalanceBeforeGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("goldBalanceAfterGrams", TableInfo.Column("goldBalanceAfterGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("silverGrams", TableInfo.Column("silverGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("silverRate", TableInfo.Column("silverRate", "REAL", true, 0, null, 1))
        _columnsTransactions.put("silverValueNpr", TableInfo.Column("silverValueNpr", "REAL", true, 0, null, 1))
        _columnsTransactions.put("silverBalanceBeforeGrams", TableInfo.Column("silverBalanceBeforeGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("silverBalanceAfterGrams", TableInfo.Column("silverBalanceAfterGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("receiverPhone", TableInfo.Column("receiverPhone", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("recipientName", TableInfo.Column("recipientName", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("recipientMeroGoldId", TableInfo.Column("recipientMeroGoldId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("transferMethod", TableInfo.Column("transferMethod", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("transferMeroGoldId", TableInfo.Column("transferMeroGoldId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("transferMobileNumber", TableInfo.Column("transferMobileNumber", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("vaultName", TableInfo.Column("vaultName", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("vaultType", TableInfo.Column("vaultType", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("vaultLockPeriodMonths", TableInfo.Column("vaultLockPeriodMonths", "INTEGER", true, 0, null, 1))
        _columnsTransactions.put("vaultRewardRatePercent", TableInfo.Column("vaultRewardRatePercent", "REAL", true, 0, null, 1))
        _columnsTransactions.put("vaultMaturityDateString", TableInfo.Column("vaultMaturityDateString", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("vaultProjectedRewardGrams", TableInfo.Column("vaultProjectedRewardGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("vaultProjectedMaturityBalanceGrams", TableInfo.Column("vaultProjectedMaturityBalanceGrams", "REAL", true, 0, null, 1))
        _columnsTransactions.put("giftType", TableInfo.Column("giftType", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("giftOccasion", TableInfo.Column("giftOccasion", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("giftMessage", TableInfo.Column("giftMessage", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("giftRecipientName", TableInfo.Column("giftRecipientName", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("transactionId", TableInfo.Column("transactionId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("sourceModule", TableInfo.Column("sourceModule", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("grossAmount", TableInfo.Column("grossAmount", "REAL", true, 0, null, 1))
        _columnsTransactions.put("feeAmount", TableInfo.Column("feeAmount", "REAL", true, 0, null, 1))
        _columnsTransactions.put("feePercent", TableInfo.Column("feePercent", "REAL", true, 0, null, 1))
        _columnsTransactions.put("platformRevenue", TableInfo.Column("platformRevenue", "REAL", true, 0, null, 1))
        _columnsTransactions.put("netAmount", TableInfo.Column("netAmount", "REAL", true, 0, null, 1))
        _columnsTransactions.put("revenueClassification", TableInfo.Column("revenueClassification", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("revenueRecognitionStatus", TableInfo.Column("revenueRecognitionStatus", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("calculationVersion", TableInfo.Column("calculationVersion", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("pricingVersion", TableInfo.Column("pricingVersion", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("rate", TableInfo.Column("rate", "REAL", true, 0, null, 1))
        _columnsTransactions.put("walletBefore", TableInfo.Column("walletBefore", "REAL", true, 0, null, 1))
        _columnsTransactions.put("walletAfter", TableInfo.Column("walletAfter", "REAL", true, 0, null, 1))
        _columnsTransactions.put("approvedBy", TableInfo.Column("approvedBy", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("approvedAt", TableInfo.Column("approvedAt", "INTEGER", true, 0, null, 1))
        _columnsTransactions.put("adminNote", TableInfo.Column("adminNote", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsTransactions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsTransactions.put("relatedPlanId", TableInfo.Column("relatedPlanId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("relatedVaultId", TableInfo.Column("relatedVaultId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("relatedOrderId", TableInfo.Column("relatedOrderId", "TEXT", true, 0, null, 1))
        _columnsTransactions.put("relatedRequestId", TableInfo.Column("relatedRequestId", "TEXT", true, 0, null, 1))
        // transactions is also expected to have no foreign keys and no indices.
        val _foreignKeysTransactions: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTransactions: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTransactions: TableInfo = TableInfo("transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions)
        val _existingTransactions: TableInfo = read(connection, "transactions")
        if (!_infoTransactions.equals(_existingTransactions)) {
          return ValidationResult(false, """
              |transactions(com.example.data.model.TransactionItem).
              | Expected:
              |""".trimMargin() + _infoTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingTransactions)
        }
        // Checks redemption_orders. Its failure message names the model class RedemptionOrder so
        // the mismatch can be traced to the entity.
        val _columnsRedemptionOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The integer id at key position 1 matches the AUTOINCREMENT key in createAllTables.
        _columnsRedemptionOrders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRedemptionOrders.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("dateTimeMillis", TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("product", TableInfo.Column("product", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("grams", TableInfo.Column("grams", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("metalValueNpr", TableInfo.Column("metalValueNpr", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("serviceChargeNpr", TableInfo.Column("serviceChargeNpr", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("deliveryChargeNpr", TableInfo.Column("deliveryChargeNpr", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("totalCostNpr", TableInfo.Column("totalCostNpr", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("deliveryAddress", TableInfo.Column("deliveryAddress", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("orderStatus", TableInfo.Column("orderStatus", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("orderType", TableInfo.Column("orderType", "TEXT", true, 0, null, 1))
        // paymentMethod, trackingNumber and adminNotes are the only nullable order columns here,
        // as in the CREATE statement.
        _columnsRedemptionOrders.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", false, 0, null, 1))
        _columnsRedemptionOrders.put("trackingNumber", TableInfo.Column("trackingNumber", "TEXT", false, 0, null, 1))
        _columnsRedemptionOrders.put("adminNotes", TableInfo.Column("adminNotes", "TEXT", false, 0, null, 1))
        _columnsRedemptionOrders.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("firebaseUid", TableInfo.Column("firebaseUid", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("customerMeroGoldId", TableInfo.Column("customerMeroGoldId", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("productId", TableInfo.Column("productId", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("productName", TableInfo.Column("productName", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("productType", TableInfo.Column("productType", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("purity", TableInfo.Column("purity", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("weightGrams", TableInfo.Column("weightGrams", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("productImageUrl", TableInfo.Column("productImageUrl", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("bullionValueNpr", TableInfo.Column("bullionValueNpr", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("makingCharge", TableInfo.Column("makingCharge", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("refiningHandlingFee", TableInfo.Column("refiningHandlingFee", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("deliveryCharge", TableInfo.Column("deliveryCharge", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0, null, 1))
        _columnsRedemptionOrders.put("contactNumber", TableInfo.Column("contactNumber", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("courierName", TableInfo.Column("courierName", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("dispatchedAt", TableInfo.Column("dispatchedAt", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("deliveredAt", TableInfo.Column("deliveredAt", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("paymentStatus", TableInfo.Column("paymentStatus", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("deliveryStatus", TableInfo.Column("deliveryStatus", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("approvedBy", TableInfo.Column("approvedBy", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("approvedAt", TableInfo.Column("approvedAt", "INTEGER", true, 0, null, 1))
        _columnsRedemptionOrders.put("rejectedReason", TableInfo.Column("rejectedReason", "TEXT", true, 0, null, 1))
        _columnsRedemptionOrders.put("adminNote", TableInfo.Column("adminNote", "TEXT", true, 0, null, 1))
        val _foreignKeysRedemptionOrders: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesRedemptionOrders: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoRedemptionOrders: TableInfo = TableInfo("redemption_orders", _columnsRedemptionOrders, _foreignKeysRedemptionOrders, _indicesRedemptionOrders)
        val _existingRedemptionOrders: TableInfo = read(connection, "redemption_orders")
        if (!_infoRedemptionOrders.equals(_existingRedemptionOrders)) {
          return ValidationResult(false, """
              |redemption_orders(com.example.data.model.RedemptionOrder).
              | Expected:
              |""".trimMargin() + _infoRedemptionOrders + """
              |
              | Found:
              |""".trimMargin() + _existingRedemptionOrders)
        }
        // Checks audit_logs. Every entry except the key is a NOT NULL non-key column, so a live
        // column that had become nullable would fail the check.
        val _columnsAuditLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The integer id is the key at position 1, matching the AUTOINCREMENT key.
        _columnsAuditLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsAuditLogs.put("adminName", TableInfo.Column("adminName", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("action", TableInfo.Column("action", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("dateString", TableInfo.Column("dateString", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("timeString", TableInfo.Column("timeString", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("oldValue", TableInfo.Column("oldValue", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("newValue", TableInfo.Column("newValue", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("auditId", TableInfo.Column("auditId", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("module", TableInfo.Column("module", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("actorAdminId", TableInfo.Column("actorAdminId", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("actorName", TableInfo.Column("actorName", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("actorRole", TableInfo.Column("actorRole", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("targetCollection", TableInfo.Column("targetCollection", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("targetDocumentId", TableInfo.Column("targetDocumentId", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("targetUserId", TableInfo.Column("targetUserId", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("targetCustomerPhone", TableInfo.Column("targetCustomerPhone", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("oldValueSummary", TableInfo.Column("oldValueSummary", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("newValueSummary", TableInfo.Column("newValueSummary", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("adminNote", TableInfo.Column("adminNote", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("severity", TableInfo.Column("severity", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsAuditLogs.put("timestampReadable", TableInfo.Column("timestampReadable", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("deviceInfo", TableInfo.Column("deviceInfo", "TEXT", true, 0, null, 1))
        _columnsAuditLogs.put("ipAddress", TableInfo.Column("ipAddress", "TEXT", true, 0, null, 1))
        val _foreignKeysAuditLogs: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesAuditLogs: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoAuditLogs: TableInfo = TableInfo("audit_logs", _columnsAuditLogs, _foreignKeysAuditLogs, _indicesAuditLogs)
        val _existingAuditLogs: TableInfo = read(connection, "audit_logs")
        if (!_infoAuditLogs.equals(_existingAuditLogs)) {
          return ValidationResult(false, """
              |audit_logs(com.example.data.model.AuditLogEntry).
              | Expected:
              |""".trimMargin() + _infoAuditLogs + """
              |
              | Found:
              |""".trimMargin() + _existingAuditLogs)
        }
        // Checks inventory_items. Its column list is long, so a mismatch report prints both full
        // column sets side by side for comparison.
        val _columnsInventoryItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The inventory key is the TEXT column id, not productId or inventoryId, which the map
        // expects as ordinary non-key columns.
        _columnsInventoryItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsInventoryItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("productType", TableInfo.Column("productType", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("weightGrams", TableInfo.Column("weightGrams", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("stockLevel", TableInfo.Column("stockLevel", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("reservedStock", TableInfo.Column("reservedStock", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("purity", TableInfo.Column("purity", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("productImageUrl", TableInfo.Column("productImageUrl", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("openingStock", TableInfo.Column("openingStock", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("addedStock", TableInfo.Column("addedStock", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("soldStock", TableInfo.Column("soldStock", "INTEGER", true, 0, null, 1))
        // availableStockVal is checked only as a stored INTEGER column. Nothing here or in the
        // CREATE statement computes it from the other stock counts.
        _columnsInventoryItems.put("availableStockVal", TableInfo.Column("availableStockVal", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("refiningChargeNpr", TableInfo.Column("refiningChargeNpr", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("deliveryChargeNpr", TableInfo.Column("deliveryChargeNpr", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("lowStockThreshold", TableInfo.Column("lowStockThreshold", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("brand", TableInfo.Column("brand", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("countryOfOrigin", TableInfo.Column("countryOfOrigin", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("productImagesCsv", TableInfo.Column("productImagesCsv", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("minOrderQty", TableInfo.Column("minOrderQty", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("maxOrderQty", TableInfo.Column("maxOrderQty", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("premiumNpr", TableInfo.Column("premiumNpr", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("sellingPriceNpr", TableInfo.Column("sellingPriceNpr", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("lastUpdatedDate", TableInfo.Column("lastUpdatedDate", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("productId", TableInfo.Column("productId", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("displayMetal", TableInfo.Column("displayMetal", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("bullionProductType", TableInfo.Column("bullionProductType", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("makingCharge", TableInfo.Column("makingCharge", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("refiningHandlingFee", TableInfo.Column("refiningHandlingFee", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("deliveryCharge", TableInfo.Column("deliveryCharge", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("stockQuantity", TableInfo.Column("stockQuantity", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("reservedQuantity", TableInfo.Column("reservedQuantity", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("soldQuantity", TableInfo.Column("soldQuantity", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("updatedBy", TableInfo.Column("updatedBy", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("inventoryId", TableInfo.Column("inventoryId", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("availableQuantity", TableInfo.Column("availableQuantity", "INTEGER", true, 0, null, 1))
        _columnsInventoryItems.put("physicalStockGrams", TableInfo.Column("physicalStockGrams", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("reservedStockGrams", TableInfo.Column("reservedStockGrams", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("availableStockGrams", TableInfo.Column("availableStockGrams", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("lastStockAdjustment", TableInfo.Column("lastStockAdjustment", "REAL", true, 0, null, 1))
        _columnsInventoryItems.put("lastUpdatedBy", TableInfo.Column("lastUpdatedBy", "TEXT", true, 0, null, 1))
        _columnsInventoryItems.put("lastUpdatedAt", TableInfo.Column("lastUpdatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysInventoryItems: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesInventoryItems: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoInventoryItems: TableInfo = TableInfo("inventory_items", _columnsInventoryItems, _foreignKeysInventoryItems, _indicesInventoryItems)
        val _existingInventoryItems: TableInfo = read(connection, "inventory_items")
        if (!_infoInventoryItems.equals(_existingInventoryItems)) {
          return ValidationResult(false, """
              |inventory_items(com.example.data.model.InventoryItem).
              | Expected:
              |""".trimMargin() + _infoInventoryItems + """
              |
              | Found:
              |""".trimMargin() + _existingInventoryItems)
        }
        // Checks platform_settings. Reaching here means the first six tables matched.
        val _columnsPlatformSettings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The settings key is the TEXT column id at position 1.
        _columnsPlatformSettings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPlatformSettings.put("companyName", TableInfo.Column("companyName", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("buyServiceFeePercent", TableInfo.Column("buyServiceFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("sellCommissionFeePercent", TableInfo.Column("sellCommissionFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("physicalRedemptionFeePercent", TableInfo.Column("physicalRedemptionFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumInvestment", TableInfo.Column("minimumInvestment", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("deliveryAvailability", TableInfo.Column("deliveryAvailability", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("bullionDeliveryChargeNpr", TableInfo.Column("bullionDeliveryChargeNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("freeDeliveryThresholdNpr", TableInfo.Column("freeDeliveryThresholdNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumDeposit", TableInfo.Column("minimumDeposit", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumWithdrawal", TableInfo.Column("minimumWithdrawal", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumTradeAmount", TableInfo.Column("minimumTradeAmount", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumBullionOrder", TableInfo.Column("minimumBullionOrder", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("rewardsEnabled", TableInfo.Column("rewardsEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("goldRewardRatePercent", TableInfo.Column("goldRewardRatePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("silverRewardRatePercent", TableInfo.Column("silverRewardRatePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minEligibleBalanceGrams", TableInfo.Column("minEligibleBalanceGrams", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("rewardClaimRules", TableInfo.Column("rewardClaimRules", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("referralEnabled", TableInfo.Column("referralEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("referrerRewardAmount", TableInfo.Column("referrerRewardAmount", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("refereeRewardAmount", TableInfo.Column("refereeRewardAmount", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("referralRewardType", TableInfo.Column("referralRewardType", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("maxReferralRewardLimit", TableInfo.Column("maxReferralRewardLimit", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("campaignStartDate", TableInfo.Column("campaignStartDate", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("campaignEndDate", TableInfo.Column("campaignEndDate", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate1Month", TableInfo.Column("vaultRate1Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate3Month", TableInfo.Column("vaultRate3Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate6Month", TableInfo.Column("vaultRate6Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate9Month", TableInfo.Column("vaultRate9Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate12Month", TableInfo.Column("vaultRate12Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate24Month", TableInfo.Column("vaultRate24Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultRate60Month", TableInfo.Column("vaultRate60Month", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultSetupFeePercent", TableInfo.Column("vaultSetupFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minVaultSizeGrams", TableInfo.Column("minVaultSizeGrams", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("maxVaultSizeGrams", TableInfo.Column("maxVaultSizeGrams", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("familyVaultRatePercent", TableInfo.Column("familyVaultRatePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("childSavingsRatePercent", TableInfo.Column("childSavingsRatePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("weddingRegistryRatePercent", TableInfo.Column("weddingRegistryRatePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("transferFeePercent", TableInfo.Column("transferFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("giftFeePercent", TableInfo.Column("giftFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("vaultEarlyWithdrawPenaltyPercent", TableInfo.Column("vaultEarlyWithdrawPenaltyPercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("dealerGoldBuyPricePerGram", TableInfo.Column("dealerGoldBuyPricePerGram", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("dealerGoldSellPricePerGram", TableInfo.Column("dealerGoldSellPricePerGram", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("dealerSilverBuyPricePerGram", TableInfo.Column("dealerSilverBuyPricePerGram", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("dealerSilverSellPricePerGram", TableInfo.Column("dealerSilverSellPricePerGram", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleWithdrawalLimitNpr", TableInfo.Column("ruleWithdrawalLimitNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleTransferLimitNpr", TableInfo.Column("ruleTransferLimitNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleDailyAccumulatedLimitNpr", TableInfo.Column("ruleDailyAccumulatedLimitNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleRiskThresholdScore", TableInfo.Column("ruleRiskThresholdScore", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleAutoApprovalThresholdNpr", TableInfo.Column("ruleAutoApprovalThresholdNpr", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleFraudPreventMultipleDevices", TableInfo.Column("ruleFraudPreventMultipleDevices", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("ruleAutoBlacklistFraudSuspects", TableInfo.Column("ruleAutoBlacklistFraudSuspects", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("brandName", TableInfo.Column("brandName", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("website", TableInfo.Column("website", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("supportEmail", TableInfo.Column("supportEmail", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("supportPhone", TableInfo.Column("supportPhone", "TEXT", true, 0, null, 1))
        _columnsPlatformSettings.put("buyFeePercent", TableInfo.Column("buyFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("sellFeePercent", TableInfo.Column("sellFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("smartSaverFeePercent", TableInfo.Column("smartSaverFeePercent", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("bullionHandlingFee", TableInfo.Column("bullionHandlingFee", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("deliveryCharge", TableInfo.Column("deliveryCharge", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("earlyWithdrawalPenalty", TableInfo.Column("earlyWithdrawalPenalty", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumBuy", TableInfo.Column("minimumBuy", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumSell", TableInfo.Column("minimumSell", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumSmartSaver", TableInfo.Column("minimumSmartSaver", "REAL", true, 0, null, 1))
        _columnsPlatformSettings.put("minimumBullionRedemption", TableInfo.Column("minimumBullionRedemption", "REAL", true, 0, null, 1))
        // The feature switches from buyEnabled to bullionEnabled are expected as INTEGER NOT NULL,
        // matching the CREATE statement. A migration that stored them as TEXT would fail here.
        _columnsPlatformSettings.put("buyEnabled", TableInfo.Column("buyEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("sellEnabled", TableInfo.Column("sellEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("smartSaverEnabled", TableInfo.Column("smartSaverEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("wealthVaultEnabled", TableInfo.Column("wealthVaultEnabled", "INTEGER", true, 0, null, 1))
        _columnsPlatformSettings.put("bullionEnabled", TableInfo.Column("bullionEnabled", "INTEGER", true, 0, null, 1))
        val _foreignKeysPlatformSettings: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesPlatformSettings: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoPlatformSettings: TableInfo = TableInfo("platform_settings", _columnsPlatformSettings, _foreignKeysPlatformSettings, _indicesPlatformSettings)
        val _existingPlatformSettings: TableInfo = read(connection, "platform_settings")
        if (!_infoPlatformSettings.equals(_existingPlatformSettings)) {
          return ValidationResult(false, """
              |platform_settings(com.example.data.model.PlatformSettings).
              | Expected:
              |""".trimMargin() + _infoPlatformSettings + """
              |
              | Found:
              |""".trimMargin() + _existingPlatformSettings)
        }
        // Checks rate_history. Its key is the AUTOINCREMENT integer id.
        val _columnsRateHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRateHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRateHistory.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsRateHistory.put("buyRate", TableInfo.Column("buyRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("sellRate", TableInfo.Column("sellRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsRateHistory.put("oldBuyRate", TableInfo.Column("oldBuyRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("oldSellRate", TableInfo.Column("oldSellRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("updatedBy", TableInfo.Column("updatedBy", "TEXT", true, 0, null, 1))
        _columnsRateHistory.put("note", TableInfo.Column("note", "TEXT", true, 0, null, 1))
        _columnsRateHistory.put("historyId", TableInfo.Column("historyId", "TEXT", true, 0, null, 1))
        _columnsRateHistory.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, 1))
        _columnsRateHistory.put("previousBuyRate", TableInfo.Column("previousBuyRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("newBuyRate", TableInfo.Column("newBuyRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("previousSellRate", TableInfo.Column("previousSellRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("newSellRate", TableInfo.Column("newSellRate", "REAL", true, 0, null, 1))
        _columnsRateHistory.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsRateHistory.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, 1))
        val _foreignKeysRateHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesRateHistory: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoRateHistory: TableInfo = TableInfo("rate_history", _columnsRateHistory, _foreignKeysRateHistory, _indicesRateHistory)
        val _existingRateHistory: TableInfo = read(connection, "rate_history")
        if (!_infoRateHistory.equals(_existingRateHistory)) {
          return ValidationResult(false, """
              |rate_history(com.example.data.model.RateHistoryEntry).
              | Expected:
              |""".trimMargin() + _infoRateHistory + """
              |
              | Found:
              |""".trimMargin() + _existingRateHistory)
        }
        // Checks notifications. Its key is the TEXT column id, while notificationId is an ordinary
        // column.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNotifications.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        // read is expected as an INTEGER NOT NULL column, separate from isRead further down. Both
        // must exist for the table to pass.
        _columnsNotifications.put("read", TableInfo.Column("read", "INTEGER", true, 0, null, 1))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsNotifications.put("notificationId", TableInfo.Column("notificationId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("actionData", TableInfo.Column("actionData", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, 1))
        _columnsNotifications.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsNotifications.put("timestampReadable", TableInfo.Column("timestampReadable", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("sourceModule", TableInfo.Column("sourceModule", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("relatedTransactionId", TableInfo.Column("relatedTransactionId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("relatedPlanId", TableInfo.Column("relatedPlanId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("relatedVaultId", TableInfo.Column("relatedVaultId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("relatedOrderId", TableInfo.Column("relatedOrderId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("relatedRequestId", TableInfo.Column("relatedRequestId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("recipientPhone", TableInfo.Column("recipientPhone", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("recipientUserId", TableInfo.Column("recipientUserId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("broadcastId", TableInfo.Column("broadcastId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("deliveryStatus", TableInfo.Column("deliveryStatus", "TEXT", true, 0, null, 1))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesNotifications: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return ValidationResult(false, """
              |notifications(com.example.data.model.NotificationEntry).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        // Checks reward_history. It has eight columns, with the integer id as key and every column
        // NOT NULL.
        val _columnsRewardHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRewardHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRewardHistory.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1))
        _columnsRewardHistory.put("dateTimeMillis", TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsRewardHistory.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsRewardHistory.put("changeType", TableInfo.Column("changeType", "TEXT", true, 0, null, 1))
        _columnsRewardHistory.put("amountGrams", TableInfo.Column("amountGrams", "REAL", true, 0, null, 1))
        _columnsRewardHistory.put("balanceAfterGrams", TableInfo.Column("balanceAfterGrams", "REAL", true, 0, null, 1))
        _columnsRewardHistory.put("note", TableInfo.Column("note", "TEXT", true, 0, null, 1))
        val _foreignKeysRewardHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesRewardHistory: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoRewardHistory: TableInfo = TableInfo("reward_history", _columnsRewardHistory, _foreignKeysRewardHistory, _indicesRewardHistory)
        val _existingRewardHistory: TableInfo = read(connection, "reward_history")
        if (!_infoRewardHistory.equals(_existingRewardHistory)) {
          return ValidationResult(false, """
              |reward_history(com.example.data.model.RewardHistoryEntry).
              | Expected:
              |""".trimMargin() + _infoRewardHistory + """
              |
              | Found:
              |""".trimMargin() + _existingRewardHistory)
        }
        // Checks referrals. Its key is the AUTOINCREMENT integer id, and referralId is an ordinary
        // text column.
        val _columnsReferrals: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReferrals.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsReferrals.put("referrerPhone", TableInfo.Column("referrerPhone", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("refereePhone", TableInfo.Column("refereePhone", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("refereeName", TableInfo.Column("refereeName", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("referralCodeUsed", TableInfo.Column("referralCodeUsed", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("dateTimeMillis", TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("rewardEarned", TableInfo.Column("rewardEarned", "REAL", true, 0, null, 1))
        _columnsReferrals.put("rewardType", TableInfo.Column("rewardType", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("isRewardPaid", TableInfo.Column("isRewardPaid", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("refereeDeviceFingerprint", TableInfo.Column("refereeDeviceFingerprint", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("referralId", TableInfo.Column("referralId", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("referrerUserId", TableInfo.Column("referrerUserId", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("referrerName", TableInfo.Column("referrerName", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("refereeUserId", TableInfo.Column("refereeUserId", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("referralCode", TableInfo.Column("referralCode", "TEXT", true, 0, null, 1))
        _columnsReferrals.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("qualifiedAt", TableInfo.Column("qualifiedAt", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("rewardedAt", TableInfo.Column("rewardedAt", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("rejectedAt", TableInfo.Column("rejectedAt", "INTEGER", true, 0, null, 1))
        _columnsReferrals.put("rejectionReason", TableInfo.Column("rejectionReason", "TEXT", true, 0, null, 1))
        val _foreignKeysReferrals: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesReferrals: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoReferrals: TableInfo = TableInfo("referrals", _columnsReferrals, _foreignKeysReferrals, _indicesReferrals)
        val _existingReferrals: TableInfo = read(connection, "referrals")
        if (!_infoReferrals.equals(_existingReferrals)) {
          return ValidationResult(false, """
              |referrals(com.example.data.model.ReferralConnection).
              | Expected:
              |""".trimMargin() + _infoReferrals + """
              |
              | Found:
              |""".trimMargin() + _existingReferrals)
        }
        // Checks payment_gateway_configs. Its key is the TEXT column id, and all 14 columns are
        // NOT NULL.
        val _columnsPaymentGatewayConfigs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPaymentGatewayConfigs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPaymentGatewayConfigs.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("isMaintenance", TableInfo.Column("isMaintenance", "INTEGER", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("minLimit", TableInfo.Column("minLimit", "REAL", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("maxLimit", TableInfo.Column("maxLimit", "REAL", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("dailyLimit", TableInfo.Column("dailyLimit", "REAL", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("feePercent", TableInfo.Column("feePercent", "REAL", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("feeFlat", TableInfo.Column("feeFlat", "REAL", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("settlementSettings", TableInfo.Column("settlementSettings", "TEXT", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("healthStatus", TableInfo.Column("healthStatus", "TEXT", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("merchantId", TableInfo.Column("merchantId", "TEXT", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, 1))
        _columnsPaymentGatewayConfigs.put("secretKey", TableInfo.Column("secretKey", "TEXT", true, 0, null, 1))
        val _foreignKeysPaymentGatewayConfigs: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesPaymentGatewayConfigs: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoPaymentGatewayConfigs: TableInfo = TableInfo("payment_gateway_configs", _columnsPaymentGatewayConfigs, _foreignKeysPaymentGatewayConfigs, _indicesPaymentGatewayConfigs)
        val _existingPaymentGatewayConfigs: TableInfo = read(connection, "payment_gateway_configs")
        if (!_infoPaymentGatewayConfigs.equals(_existingPaymentGatewayConfigs)) {
          return ValidationResult(false, """
              |payment_gateway_configs(com.example.data.model.PaymentGatewayConfig).
              | Expected:
              |""".trimMargin() + _infoPaymentGatewayConfigs + """
              |
              | Found:
              |""".trimMargin() + _existingPaymentGatewayConfigs)
        }
        // Checks payment_webhook_logs. Its key is the AUTOINCREMENT integer id, and no foreign key
        // to the gateway table is expected.
        val _columnsPaymentWebhookLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPaymentWebhookLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsPaymentWebhookLogs.put("gatewayId", TableInfo.Column("gatewayId", "TEXT", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("referenceNumber", TableInfo.Column("referenceNumber", "TEXT", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("paymentId", TableInfo.Column("paymentId", "TEXT", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("feeCharged", TableInfo.Column("feeCharged", "REAL", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("gatewayResponse", TableInfo.Column("gatewayResponse", "TEXT", true, 0, null, 1))
        _columnsPaymentWebhookLogs.put("securityFlags", TableInfo.Column("securityFlags", "TEXT", true, 0, null, 1))
        val _foreignKeysPaymentWebhookLogs: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesPaymentWebhookLogs: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoPaymentWebhookLogs: TableInfo = TableInfo("payment_webhook_logs", _columnsPaymentWebhookLogs, _foreignKeysPaymentWebhookLogs, _indicesPaymentWebhookLogs)
        val _existingPaymentWebhookLogs: TableInfo = read(connection, "payment_webhook_logs")
        if (!_infoPaymentWebhookLogs.equals(_existingPaymentWebhookLogs)) {
          return ValidationResult(false, """
              |payment_webhook_logs(com.example.data.model.PaymentWebhookLog).
              | Expected:
              |""".trimMargin() + _infoPaymentWebhookLogs + """
              |
              | Found:
              |""".trimMargin() + _existingPaymentWebhookLogs)
        }
        // Checks vaults. Its key is the TEXT column id, and vaultId is an ordinary column.
        val _columnsVaults: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVaults.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsVaults.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1))
        _columnsVaults.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsVaults.put("lockedAmountGrams", TableInfo.Column("lockedAmountGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("rewardRatePercent", TableInfo.Column("rewardRatePercent", "REAL", true, 0, null, 1))
        _columnsVaults.put("startDateMillis", TableInfo.Column("startDateMillis", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("maturityDateMillis", TableInfo.Column("maturityDateMillis", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsVaults.put("vaultType", TableInfo.Column("vaultType", "TEXT", true, 0, null, 1))
        _columnsVaults.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsVaults.put("targetGrams", TableInfo.Column("targetGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("membersCount", TableInfo.Column("membersCount", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("contributionHistoryJson", TableInfo.Column("contributionHistoryJson", "TEXT", true, 0, null, 1))
        // isSip is expected as INTEGER NOT NULL, like the other vault flags rewardForfeited and
        // earlyClosureRequested.
        _columnsVaults.put("isSip", TableInfo.Column("isSip", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("vaultId", TableInfo.Column("vaultId", "TEXT", true, 0, null, 1))
        _columnsVaults.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsVaults.put("firebaseUid", TableInfo.Column("firebaseUid", "TEXT", true, 0, null, 1))
        _columnsVaults.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", true, 0, null, 1))
        _columnsVaults.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, 1))
        _columnsVaults.put("customerMeroGoldId", TableInfo.Column("customerMeroGoldId", "TEXT", true, 0, null, 1))
        _columnsVaults.put("vaultName", TableInfo.Column("vaultName", "TEXT", true, 0, null, 1))
        _columnsVaults.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, 1))
        _columnsVaults.put("lockedGrams", TableInfo.Column("lockedGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("lockPeriodMonths", TableInfo.Column("lockPeriodMonths", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("rewardRate", TableInfo.Column("rewardRate", "REAL", true, 0, null, 1))
        _columnsVaults.put("estimatedRewardGrams", TableInfo.Column("estimatedRewardGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("estimatedReleaseGrams", TableInfo.Column("estimatedReleaseGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("lockDate", TableInfo.Column("lockDate", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("lockDateReadable", TableInfo.Column("lockDateReadable", "TEXT", true, 0, null, 1))
        _columnsVaults.put("maturityDate", TableInfo.Column("maturityDate", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("maturityDateReadable", TableInfo.Column("maturityDateReadable", "TEXT", true, 0, null, 1))
        _columnsVaults.put("releasedAt", TableInfo.Column("releasedAt", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("releasedAtReadable", TableInfo.Column("releasedAtReadable", "TEXT", true, 0, null, 1))
        _columnsVaults.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("updatedAtReadable", TableInfo.Column("updatedAtReadable", "TEXT", true, 0, null, 1))
        _columnsVaults.put("lockedValueNpr", TableInfo.Column("lockedValueNpr", "REAL", true, 0, null, 1))
        _columnsVaults.put("currentValueNpr", TableInfo.Column("currentValueNpr", "REAL", true, 0, null, 1))
        _columnsVaults.put("earlyWithdrawalPenaltyPercent", TableInfo.Column("earlyWithdrawalPenaltyPercent", "REAL", true, 0, null, 1))
        _columnsVaults.put("earlyWithdrawalPenaltyAmount", TableInfo.Column("earlyWithdrawalPenaltyAmount", "REAL", true, 0, null, 1))
        _columnsVaults.put("rewardForfeited", TableInfo.Column("rewardForfeited", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("finalReleaseGrams", TableInfo.Column("finalReleaseGrams", "REAL", true, 0, null, 1))
        _columnsVaults.put("earlyClosureRequested", TableInfo.Column("earlyClosureRequested", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("earlyClosureReason", TableInfo.Column("earlyClosureReason", "TEXT", true, 0, null, 1))
        _columnsVaults.put("earlyClosureRequestedAt", TableInfo.Column("earlyClosureRequestedAt", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("approvedBy", TableInfo.Column("approvedBy", "TEXT", true, 0, null, 1))
        _columnsVaults.put("approvedAt", TableInfo.Column("approvedAt", "INTEGER", true, 0, null, 1))
        _columnsVaults.put("adminNote", TableInfo.Column("adminNote", "TEXT", true, 0, null, 1))
        val _foreignKeysVaults: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesVaults: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoVaults: TableInfo = TableInfo("vaults", _columnsVaults, _foreignKeysVaults, _indicesVaults)
        val _existingVaults: TableInfo = read(connection, "vaults")
        if (!_infoVaults.equals(_existingVaults)) {
          return ValidationResult(false, """
              |vaults(com.example.data.model.VaultItem).
              | Expected:
              |""".trimMargin() + _infoVaults + """
              |
              | Found:
              |""".trimMargin() + _existingVaults)
        }
        // Checks support_tickets, whose key column is named ticketId rather than id.
        val _columnsSupportTickets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // ticketId at position 1 matches PRIMARY KEY(`ticketId`). If the key were renamed on one
        // side only, the key positions would no longer match and validation would fail.
        _columnsSupportTickets.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 1, null, 1))
        _columnsSupportTickets.put("userPhone", TableInfo.Column("userPhone", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("adminAssigned", TableInfo.Column("adminAssigned", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("lastMessageText", TableInfo.Column("lastMessageText", "TEXT", true, 0, null, 1))
        _columnsSupportTickets.put("lastMessageTime", TableInfo.Column("lastMessageTime", "INTEGER", true, 0, null, 1))
        _columnsSupportTickets.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0, null, 1))
        val _foreignKeysSupportTickets: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesSupportTickets: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoSupportTickets: TableInfo = TableInfo("support_tickets", _columnsSupportTickets, _foreignKeysSupportTickets, _indicesSupportTickets)
        val _existingSupportTickets: TableInfo = read(connection, "support_tickets")
        if (!_infoSupportTickets.equals(_existingSupportTickets)) {
          return ValidationResult(false, """
              |support_tickets(com.example.data.model.SupportTicket).
              | Expected:
              |""".trimMargin() + _infoSupportTickets + """
              |
              | Found:
              |""".trimMargin() + _existingSupportTickets)
        }
        // Checks support_messages. Its key is the AUTOINCREMENT integer id, and ticketId is an
        // ordinary non-key column here.
        val _columnsSupportMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSupportMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsSupportMessages.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 0, null, 1))
        _columnsSupportMessages.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", true, 0, null, 1))
        _columnsSupportMessages.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null, 1))
        _columnsSupportMessages.put("text", TableInfo.Column("text", "TEXT", true, 0, null, 1))
        _columnsSupportMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsSupportMessages.put("readStatus", TableInfo.Column("readStatus", "TEXT", true, 0, null, 1))
        // The three attachment columns are the only nullable support-message columns.
        _columnsSupportMessages.put("attachmentType", TableInfo.Column("attachmentType", "TEXT", false, 0, null, 1))
        _columnsSupportMessages.put("attachmentUrl", TableInfo.Column("attachmentUrl", "TEXT", false, 0, null, 1))
        _columnsSupportMessages.put("attachmentName", TableInfo.Column("attachmentName", "TEXT", false, 0, null, 1))
        val _foreignKeysSupportMessages: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesSupportMessages: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoSupportMessages: TableInfo = TableInfo("support_messages", _columnsSupportMessages, _foreignKeysSupportMessages, _indicesSupportMessages)
        val _existingSupportMessages: TableInfo = read(connection, "support_messages")
        if (!_infoSupportMessages.equals(_existingSupportMessages)) {
          return ValidationResult(false, """
              |support_messages(com.example.data.model.SupportMessage).
              | Expected:
              |""".trimMargin() + _infoSupportMessages + """
              |
              | Found:
              |""".trimMargin() + _existingSupportMessages)
        }
        // Checks gifts. Its key is the TEXT column id, and all 13 columns are NOT NULL.
        val _columnsGifts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGifts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsGifts.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", true, 0, null, 1))
        _columnsGifts.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null, 1))
        _columnsGifts.put("recipientPhone", TableInfo.Column("recipientPhone", "TEXT", true, 0, null, 1))
        _columnsGifts.put("recipientName", TableInfo.Column("recipientName", "TEXT", true, 0, null, 1))
        _columnsGifts.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsGifts.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsGifts.put("amountGrams", TableInfo.Column("amountGrams", "REAL", true, 0, null, 1))
        _columnsGifts.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsGifts.put("feeChargedNpr", TableInfo.Column("feeChargedNpr", "REAL", true, 0, null, 1))
        _columnsGifts.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsGifts.put("digitalCertificateUrl", TableInfo.Column("digitalCertificateUrl", "TEXT", true, 0, null, 1))
        _columnsGifts.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        val _foreignKeysGifts: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesGifts: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoGifts: TableInfo = TableInfo("gifts", _columnsGifts, _foreignKeysGifts, _indicesGifts)
        val _existingGifts: TableInfo = read(connection, "gifts")
        if (!_infoGifts.equals(_existingGifts)) {
          return ValidationResult(false, """
              |gifts(com.example.data.model.GiftItem).
              | Expected:
              |""".trimMargin() + _infoGifts + """
              |
              | Found:
              |""".trimMargin() + _existingGifts)
        }
        // Checks corporate_rewards. Its key is the AUTOINCREMENT integer id, and scheduledDate is
        // expected as TEXT.
        val _columnsCorporateRewards: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCorporateRewards.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCorporateRewards.put("corporatePhone", TableInfo.Column("corporatePhone", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("corporateName", TableInfo.Column("corporateName", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("employeePhone", TableInfo.Column("employeePhone", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("employeeName", TableInfo.Column("employeeName", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("amountGrams", TableInfo.Column("amountGrams", "REAL", true, 0, null, 1))
        _columnsCorporateRewards.put("scheduledDate", TableInfo.Column("scheduledDate", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsCorporateRewards.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        val _foreignKeysCorporateRewards: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesCorporateRewards: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoCorporateRewards: TableInfo = TableInfo("corporate_rewards", _columnsCorporateRewards, _foreignKeysCorporateRewards, _indicesCorporateRewards)
        val _existingCorporateRewards: TableInfo = read(connection, "corporate_rewards")
        if (!_infoCorporateRewards.equals(_existingCorporateRewards)) {
          return ValidationResult(false, """
              |corporate_rewards(com.example.data.model.CorporateRewardAllocation).
              | Expected:
              |""".trimMargin() + _infoCorporateRewards + """
              |
              | Found:
              |""".trimMargin() + _existingCorporateRewards)
        }
        // Checks beneficiaries. Its key is the AUTOINCREMENT integer id, and isFavorite is
        // expected as INTEGER.
        val _columnsBeneficiaries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBeneficiaries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsBeneficiaries.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("nickname", TableInfo.Column("nickname", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("beneficiaryName", TableInfo.Column("beneficiaryName", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("beneficiaryMeroGoldId", TableInfo.Column("beneficiaryMeroGoldId", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("beneficiaryPhone", TableInfo.Column("beneficiaryPhone", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("accountType", TableInfo.Column("accountType", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("addedDate", TableInfo.Column("addedDate", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("lastTransactionDate", TableInfo.Column("lastTransactionDate", "TEXT", true, 0, null, 1))
        _columnsBeneficiaries.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        val _foreignKeysBeneficiaries: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesBeneficiaries: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoBeneficiaries: TableInfo = TableInfo("beneficiaries", _columnsBeneficiaries, _foreignKeysBeneficiaries, _indicesBeneficiaries)
        val _existingBeneficiaries: TableInfo = read(connection, "beneficiaries")
        if (!_infoBeneficiaries.equals(_existingBeneficiaries)) {
          return ValidationResult(false, """
              |beneficiaries(com.example.data.model.Beneficiary).
              | Expected:
              |""".trimMargin() + _infoBeneficiaries + """
              |
              | Found:
              |""".trimMargin() + _existingBeneficiaries)
        }
        // Checks qr_transfers. Its key is transferId at position 1.
        val _columnsQrTransfers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQrTransfers.put("transferId", TableInfo.Column("transferId", "TEXT", true, 1, null, 1))
        _columnsQrTransfers.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("receiverId", TableInfo.Column("receiverId", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("receiverPhone", TableInfo.Column("receiverPhone", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, 1))
        _columnsQrTransfers.put("metalType", TableInfo.Column("metalType", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("nprAmount", TableInfo.Column("nprAmount", "REAL", true, 0, null, 1))
        _columnsQrTransfers.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsQrTransfers.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("ipDeviceInfo", TableInfo.Column("ipDeviceInfo", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("referenceNumber", TableInfo.Column("referenceNumber", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsQrTransfers.put("occasion", TableInfo.Column("occasion", "TEXT", true, 0, null, 1))
        val _foreignKeysQrTransfers: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesQrTransfers: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoQrTransfers: TableInfo = TableInfo("qr_transfers", _columnsQrTransfers, _foreignKeysQrTransfers, _indicesQrTransfers)
        val _existingQrTransfers: TableInfo = read(connection, "qr_transfers")
        if (!_infoQrTransfers.equals(_existingQrTransfers)) {
          return ValidationResult(false, """
              |qr_transfers(com.example.data.model.QrTransfer).
              | Expected:
              |""".trimMargin() + _infoQrTransfers + """
              |
              | Found:
              |""".trimMargin() + _existingQrTransfers)
        }
        // Checks home_announcements, the last of the 21 tables, created last by createAllTables.
        val _columnsHomeAnnouncements: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The announcement key is the TEXT column id; announcementId is an ordinary column.
        _columnsHomeAnnouncements.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsHomeAnnouncements.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("scheduleTimeMillis", TableInfo.Column("scheduleTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("expiryTimeMillis", TableInfo.Column("expiryTimeMillis", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("announcementId", TableInfo.Column("announcementId", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsHomeAnnouncements.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, 1))
        _columnsHomeAnnouncements.put("expiryDate", TableInfo.Column("expiryDate", "INTEGER", true, 0, null, 1))
        val _foreignKeysHomeAnnouncements: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesHomeAnnouncements: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoHomeAnnouncements: TableInfo = TableInfo("home_announcements", _columnsHomeAnnouncements, _foreignKeysHomeAnnouncements, _indicesHomeAnnouncements)
        val _existingHomeAnnouncements: TableInfo = read(connection, "home_announcements")
        if (!_infoHomeAnnouncements.equals(_existingHomeAnnouncements)) {
          return ValidationResult(false, """
              |home_announcements(com.example.data.model.HomeAnnouncement).
              | Expected:
              |""".trimMargin() + _infoHomeAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingHomeAnnouncements)
        }
        // Reaching this line means all 21 tables matched, so the result reports success with no
        // message.
        return ValidationResult(true, null)
      }

      // Runs after createAllTables on a new file and adds nothing. A new database therefore starts
      // with every entity table empty, including platform_settings, whose values must come from
      // elsewhere.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs after migrations and validation succeed and does nothing further.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that records writes to the listed tables, so observers of those tables can
   * be told when the tables change.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // The map is empty because no tracked table is backed by a separate shadow table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // The map is empty because the schema defines no database views whose changes would need
    // mapping back to tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The 21 names must match the tables that createAllTables creates. A table created but missing
    // here would change without notifying observers, and a name listed here but never created
    // would refer to a table that does not exist.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "metal_prices", "user_profiles",
        "transactions", "redemption_orders", "audit_logs", "inventory_items", "platform_settings",
        "rate_history", "notifications", "reward_history", "referrals", "payment_gateway_configs",
        "payment_webhook_logs", "vaults", "support_tickets", "support_messages", "gifts",
        "corporate_rewards", "beneficiaries", "qr_transfers", "home_announcements")
  }

  /**
   * Deletes every row from the 21 entity tables but keeps the tables and room_master_table. The
   * schema and identity hash stay intact, so the next open needs no rebuild.
   */
  public override fun clearAllTables() {
    // The false argument tells performClear that the tables have no foreign keys, which matches
    // the empty foreign-key sets in onValidateSchema. Rows removed with DELETE leave SQLite's
    // AUTOINCREMENT counters where they were, so new ids continue after the highest one used
    // before clearing.
    super.performClear(false, "metal_prices", "user_profiles", "transactions", "redemption_orders",
        "audit_logs", "inventory_items", "platform_settings", "rate_history", "notifications",
        "reward_history", "referrals", "payment_gateway_configs", "payment_webhook_logs", "vaults",
        "support_tickets", "support_messages", "gifts", "corporate_rewards", "beneficiaries",
        "qr_transfers", "home_announcements")
  }

  /**
   * Tells the runtime which type converter classes each DAO requires, keyed by the DAO interface.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // BullionDao is the only DAO registered, and its converter list is whatever
    // BullionDao_Impl.getRequiredConverters() reports.
    _typeConvertersMap.put(BullionDao::class, BullionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are required for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list. No automatic migrations are supplied from here, so a change to version
   * 34 relies on migrations registered when the database is built.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built DAO. The first call creates it, and every later call returns the same
   * instance.
   */
  public override fun bullionDao(): BullionDao = _bullionDao.value
}
