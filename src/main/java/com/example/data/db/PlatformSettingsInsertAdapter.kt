/*
 * Gives Room the insert statement and the binder that store a PlatformSettings object as one row
 * of platform_settings. Room runs the SQL from createQuery, and bind fills placeholders 1 through
 * 71 in order, one per column, so the column list and the bind indices form a single contract that
 * must change together. With INSERT OR REPLACE, saving a settings object whose key already exists
 * deletes the old row and inserts this one, so every column is rewritten on each save. Values are
 * bound in three forms: text, doubles for amounts, rates and percentages, and 1/0 integers for
 * flags.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PlatformSettings

internal class PlatformSettingsInsertAdapter() : EntityInsertAdapter<PlatformSettings>() {
  /**
   * The order of the backtick-quoted columns sets the index each one gets in bind: companyName is
   * 2, rewardsEnabled is 14 and bullionEnabled is 71.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `platform_settings` (`id`,`companyName`,`buyServiceFeePercent`,`sellCommissionFeePercent`,`physicalRedemptionFeePercent`,`minimumInvestment`,`deliveryAvailability`,`bullionDeliveryChargeNpr`,`freeDeliveryThresholdNpr`,`minimumDeposit`,`minimumWithdrawal`,`minimumTradeAmount`,`minimumBullionOrder`,`rewardsEnabled`,`goldRewardRatePercent`,`silverRewardRatePercent`,`minEligibleBalanceGrams`,`rewardClaimRules`,`referralEnabled`,`referrerRewardAmount`,`refereeRewardAmount`,`referralRewardType`,`maxReferralRewardLimit`,`campaignStartDate`,`campaignEndDate`,`vaultRate1Month`,`vaultRate3Month`,`vaultRate6Month`,`vaultRate9Month`,`vaultRate12Month`,`vaultRate24Month`,`vaultRate60Month`,`vaultSetupFeePercent`,`minVaultSizeGrams`,`maxVaultSizeGrams`,`familyVaultRatePercent`,`childSavingsRatePercent`,`weddingRegistryRatePercent`,`transferFeePercent`,`giftFeePercent`,`vaultEarlyWithdrawPenaltyPercent`,`dealerGoldBuyPricePerGram`,`dealerGoldSellPricePerGram`,`dealerSilverBuyPricePerGram`,`dealerSilverSellPricePerGram`,`ruleWithdrawalLimitNpr`,`ruleTransferLimitNpr`,`ruleDailyAccumulatedLimitNpr`,`ruleRiskThresholdScore`,`ruleAutoApprovalThresholdNpr`,`ruleFraudPreventMultipleDevices`,`ruleAutoBlacklistFraudSuspects`,`brandName`,`website`,`supportEmail`,`supportPhone`,`buyFeePercent`,`sellFeePercent`,`smartSaverFeePercent`,`bullionHandlingFee`,`deliveryCharge`,`earlyWithdrawalPenalty`,`minimumBuy`,`minimumSell`,`minimumSmartSaver`,`minimumBullionRedemption`,`buyEnabled`,`sellEnabled`,`smartSaverEnabled`,`wealthVaultEnabled`,`bullionEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
  
  /**
   * Fields are bound strictly by position, and nothing in this class checks that names line up, so
   * a wrong index silently writes a value under another column's name.
   */
  protected override fun bind(statement: SQLiteStatement, entity: PlatformSettings) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.companyName)
    // Money figures and percentages are written as doubles, so they carry floating-point precision
    // rather than exact decimals.
    statement.bindDouble(3, entity.buyServiceFeePercent)
    statement.bindDouble(4, entity.sellCommissionFeePercent)
    statement.bindDouble(5, entity.physicalRedemptionFeePercent)
    statement.bindDouble(6, entity.minimumInvestment)
    statement.bindText(7, entity.deliveryAvailability)
    statement.bindDouble(8, entity.bullionDeliveryChargeNpr)
    statement.bindDouble(9, entity.freeDeliveryThresholdNpr)
    statement.bindDouble(10, entity.minimumDeposit)
    statement.bindDouble(11, entity.minimumWithdrawal)
    statement.bindDouble(12, entity.minimumTradeAmount)
    statement.bindDouble(13, entity.minimumBullionOrder)
    // rewardsEnabled is stored as an integer flag: true binds 1 and false binds 0. Every other
    // boolean below follows the same rule.
    val tmp: Int = if (entity.rewardsEnabled) 1 else 0
    statement.bindLong(14, tmp.toLong())
    statement.bindDouble(15, entity.goldRewardRatePercent)
    statement.bindDouble(16, entity.silverRewardRatePercent)
    statement.bindDouble(17, entity.minEligibleBalanceGrams)
    statement.bindText(18, entity.rewardClaimRules)
    val tmp_1: Int = if (entity.referralEnabled) 1 else 0
    statement.bindLong(19, tmp_1.toLong())
    statement.bindDouble(20, entity.referrerRewardAmount)
    statement.bindDouble(21, entity.refereeRewardAmount)
    statement.bindText(22, entity.referralRewardType)
    statement.bindDouble(23, entity.maxReferralRewardLimit)
    statement.bindText(24, entity.campaignStartDate)
    statement.bindText(25, entity.campaignEndDate)
    statement.bindDouble(26, entity.vaultRate1Month)
    statement.bindDouble(27, entity.vaultRate3Month)
    statement.bindDouble(28, entity.vaultRate6Month)
    statement.bindDouble(29, entity.vaultRate9Month)
    statement.bindDouble(30, entity.vaultRate12Month)
    statement.bindDouble(31, entity.vaultRate24Month)
    statement.bindDouble(32, entity.vaultRate60Month)
    statement.bindDouble(33, entity.vaultSetupFeePercent)
    statement.bindDouble(34, entity.minVaultSizeGrams)
    statement.bindDouble(35, entity.maxVaultSizeGrams)
    statement.bindDouble(36, entity.familyVaultRatePercent)
    statement.bindDouble(37, entity.childSavingsRatePercent)
    statement.bindDouble(38, entity.weddingRegistryRatePercent)
    statement.bindDouble(39, entity.transferFeePercent)
    statement.bindDouble(40, entity.giftFeePercent)
    statement.bindDouble(41, entity.vaultEarlyWithdrawPenaltyPercent)
    statement.bindDouble(42, entity.dealerGoldBuyPricePerGram)
    statement.bindDouble(43, entity.dealerGoldSellPricePerGram)
    statement.bindDouble(44, entity.dealerSilverBuyPricePerGram)
    statement.bindDouble(45, entity.dealerSilverSellPricePerGram)
    statement.bindDouble(46, entity.ruleWithdrawalLimitNpr)
    statement.bindDouble(47, entity.ruleTransferLimitNpr)
    statement.bindDouble(48, entity.ruleDailyAccumulatedLimitNpr)
    // ruleRiskThresholdScore is the only field here that is widened with toLong and bound as a
    // plain number rather than a double or a flag.
    statement.bindLong(49, entity.ruleRiskThresholdScore.toLong())
    statement.bindDouble(50, entity.ruleAutoApprovalThresholdNpr)
    // The two fraud rule flags sit next to each other at 51 and 52, and each is turned into 1 or 0
    // before binding.
    val tmp_2: Int = if (entity.ruleFraudPreventMultipleDevices) 1 else 0
    statement.bindLong(51, tmp_2.toLong())
    val tmp_3: Int = if (entity.ruleAutoBlacklistFraudSuspects) 1 else 0
    statement.bindLong(52, tmp_3.toLong())
    // Brand name, website and support contact details go in as text, unchanged.
    statement.bindText(53, entity.brandName)
    statement.bindText(54, entity.website)
    statement.bindText(55, entity.supportEmail)
    statement.bindText(56, entity.supportPhone)
    statement.bindDouble(57, entity.buyFeePercent)
    statement.bindDouble(58, entity.sellFeePercent)
    statement.bindDouble(59, entity.smartSaverFeePercent)
    statement.bindDouble(60, entity.bullionHandlingFee)
    statement.bindDouble(61, entity.deliveryCharge)
    statement.bindDouble(62, entity.earlyWithdrawalPenalty)
    statement.bindDouble(63, entity.minimumBuy)
    statement.bindDouble(64, entity.minimumSell)
    statement.bindDouble(65, entity.minimumSmartSaver)
    statement.bindDouble(66, entity.minimumBullionRedemption)
    // The last five columns, 67 to 71, are boolean flags, each encoded as 1 when true and 0 when
    // false.
    val tmp_4: Int = if (entity.buyEnabled) 1 else 0
    statement.bindLong(67, tmp_4.toLong())
    val tmp_5: Int = if (entity.sellEnabled) 1 else 0
    statement.bindLong(68, tmp_5.toLong())
    val tmp_6: Int = if (entity.smartSaverEnabled) 1 else 0
    statement.bindLong(69, tmp_6.toLong())
    val tmp_7: Int = if (entity.wealthVaultEnabled) 1 else 0
    statement.bindLong(70, tmp_7.toLong())
    val tmp_8: Int = if (entity.bullionEnabled) 1 else 0
    statement.bindLong(71, tmp_8.toLong())
  }
}
