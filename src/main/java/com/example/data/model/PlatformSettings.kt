/*
 * Holds one mutable record of platform-wide configuration, with a default for every field, grouped
 * into company details, fees, minimums, rewards, referrals, vault rates, dealer prices,
 * transaction rules and a general block. Several fields in the general block carry the same
 * setting as an earlier field under another name. syncFields reconciles each such pair in place,
 * treating 0.0 or an empty string as unset. Values read before syncFields runs may differ between
 * the two names of a pair.
 */
package com.example.data.model

/**
 * Every property is a var so syncFields can change this same instance; the generated equals,
 * hashCode and copy include all of them, so hashCode changes after a sync.
 */
data class PlatformSettings(
    // 1. Company Info
    var id: String = "DEFAULT_CONFIG",
    var companyName: String = "AcmeMetals",
    
    // 2. Fees
    var buyServiceFeePercent: Double = 1.0,
    var sellCommissionFeePercent: Double = 1.0,
    var physicalRedemptionFeePercent: Double = 5.0,
    
    // 3. Minimums
    var minimumInvestment: Double = 1000.0,
    var deliveryAvailability: String = "Nepal Only",
    var bullionDeliveryChargeNpr: Double = 350.0,
    var freeDeliveryThresholdNpr: Double = 15000.0,
    var minimumDeposit: Double = 500.0,
    var minimumWithdrawal: Double = 1000.0,
    var minimumTradeAmount: Double = 1000.0,
    var minimumBullionOrder: Double = 5000.0,
    
    // 4. Investor Rewards
    var rewardsEnabled: Boolean = true,
    var goldRewardRatePercent: Double = 5.5,
    var silverRewardRatePercent: Double = 3.0,
    var minEligibleBalanceGrams: Double = 0.01,
    var rewardClaimRules: String = "Accrue daily at 5.5% APR for Gold and 3.0% APR for Silver. Only users with KYC Approved, Active accounts, and a minimum holding of 0.01g are eligible. Claims convert rewards directly into active, tradable balances.",
    
    // 5. Referral Program
    var referralEnabled: Boolean = true,
    var referrerRewardAmount: Double = 0.005,
    var refereeRewardAmount: Double = 0.002,
    var referralRewardType: String = "GOLD",
    var maxReferralRewardLimit: Double = 1.0,
    var campaignStartDate: String = "2026-01-01",
    var campaignEndDate: String = "2026-12-31",
    
    // 6. Wealth Vault Configuration
    var vaultRate1Month: Double = 1.0,
    var vaultRate3Month: Double = 2.0,
    var vaultRate6Month: Double = 3.0,
    var vaultRate9Month: Double = 4.0,
    var vaultRate12Month: Double = 5.0,
    var vaultRate24Month: Double = 10.0,
    var vaultRate60Month: Double = 12.0,
    var vaultSetupFeePercent: Double = 1.0,
    var minVaultSizeGrams: Double = 1.0,
    var maxVaultSizeGrams: Double = 5000.0,
    var familyVaultRatePercent: Double = 7.5,
    var childSavingsRatePercent: Double = 8.5,
    var weddingRegistryRatePercent: Double = 9.0,
    var transferFeePercent: Double = 1.0,
    var giftFeePercent: Double = 1.0,
    var vaultEarlyWithdrawPenaltyPercent: Double = 2.0,
    
    // 7. Dealer Pricing
    var dealerGoldBuyPricePerGram: Double = 5200.0,
    var dealerGoldSellPricePerGram: Double = 5100.0,
    var dealerSilverBuyPricePerGram: Double = 140.0,
    var dealerSilverSellPricePerGram: Double = 135.0,
    
    // 8. Transaction Rules
    var ruleWithdrawalLimitNpr: Double = 100000.0,
    var ruleTransferLimitNpr: Double = 50000.0,
    var ruleDailyAccumulatedLimitNpr: Double = 150000.0,
    var ruleRiskThresholdScore: Int = 80,
    var ruleAutoApprovalThresholdNpr: Double = 50000.0,
    var ruleFraudPreventMultipleDevices: Boolean = true,
    var ruleAutoBlacklistFraudSuspects: Boolean = true,
    
    // General platform settings
    var brandName: String = "AcmeMetals",
    var website: String = "https://acmemetals.example",
    var supportEmail: String = "support@acmemetals.example",
    var supportPhone: String = "+1-555-0100",
    var buyFeePercent: Double = 1.0,
    var sellFeePercent: Double = 1.0,
    var smartSaverFeePercent: Double = 1.0,
    var bullionHandlingFee: Double = 5.0,
    var deliveryCharge: Double = 350.0,
    var earlyWithdrawalPenalty: Double = 2.0,
    var minimumBuy: Double = 1000.0,
    var minimumSell: Double = 1000.0,
    var minimumSmartSaver: Double = 1000.0,
    var minimumBullionRedemption: Double = 5000.0,
    var buyEnabled: Boolean = true,
    var sellEnabled: Boolean = true,
    var smartSaverEnabled: Boolean = true,
    var wealthVaultEnabled: Boolean = true,
    var bullionEnabled: Boolean = true
) {
    // Copies values between each pair of duplicate fields and fills remaining empty values with defaults.
    fun syncFields(): PlatformSettings {
        // brandName is filled first, then companyName; if both start empty, both stay empty
        // because no literal fallback follows.
        if (brandName.isEmpty()) brandName = companyName
        if (companyName.isEmpty()) companyName = brandName
        // Contact fields get fixed literals only when exactly empty; any non-empty value, whatever
        // its form, is kept.
        if (website.isEmpty()) website = "https://acmemetals.example"
        if (supportEmail.isEmpty()) supportEmail = "support@acmemetals.example"
        if (supportPhone.isEmpty()) supportPhone = "+1-555-0100"
        
        // Each pair follows the same order: fill the general name from the other name, then the
        // reverse, then a literal default on the general name only. Example: buyFeePercent 0.0 and
        // buyServiceFeePercent 1.5 gives buyFeePercent 1.5. If both start at 0.0, buyFeePercent
        // becomes 1.0 while buyServiceFeePercent stays 0.0.
        if (buyFeePercent == 0.0 && buyServiceFeePercent != 0.0) buyFeePercent = buyServiceFeePercent
        if (buyServiceFeePercent == 0.0 && buyFeePercent != 0.0) buyServiceFeePercent = buyFeePercent
        if (buyFeePercent == 0.0) buyFeePercent = 1.0
        
        if (sellFeePercent == 0.0 && sellCommissionFeePercent != 0.0) sellFeePercent = sellCommissionFeePercent
        if (sellCommissionFeePercent == 0.0 && sellFeePercent != 0.0) sellCommissionFeePercent = sellFeePercent
        if (sellFeePercent == 0.0) sellFeePercent = 1.0
        
        // This field has no partner. By this point buyFeePercent is nonzero, so
        // smartSaverFeePercent always leaves this line nonzero.
        if (smartSaverFeePercent == 0.0) smartSaverFeePercent = buyFeePercent
        
        // bullionHandlingFee is paired with a percent field and falls back to 5.0. Only an exact
        // 0.0 counts as unset, so negative values pass through unchanged.
        if (bullionHandlingFee == 0.0 && physicalRedemptionFeePercent != 0.0) bullionHandlingFee = physicalRedemptionFeePercent
        if (physicalRedemptionFeePercent == 0.0 && bullionHandlingFee != 0.0) physicalRedemptionFeePercent = bullionHandlingFee
        if (bullionHandlingFee == 0.0) bullionHandlingFee = 5.0
        
        // Only deliveryCharge gets the 350.0 fallback. freeDeliveryThresholdNpr is not touched by
        // this method.
        if (deliveryCharge == 0.0 && bullionDeliveryChargeNpr != 0.0) deliveryCharge = bullionDeliveryChargeNpr
        if (bullionDeliveryChargeNpr == 0.0 && deliveryCharge != 0.0) bullionDeliveryChargeNpr = deliveryCharge
        if (deliveryCharge == 0.0) deliveryCharge = 350.0
        
        // The penalty pair falls back to 2.0. If both start at 0.0, only earlyWithdrawalPenalty
        // gets that value.
        if (earlyWithdrawalPenalty == 0.0 && vaultEarlyWithdrawPenaltyPercent != 0.0) earlyWithdrawalPenalty = vaultEarlyWithdrawPenaltyPercent
        if (vaultEarlyWithdrawPenaltyPercent == 0.0 && earlyWithdrawalPenalty != 0.0) vaultEarlyWithdrawPenaltyPercent = earlyWithdrawalPenalty
        if (earlyWithdrawalPenalty == 0.0) earlyWithdrawalPenalty = 2.0
        
        // minimumTradeAmount is shared by both the buy and sell minimums, so the buy block can
        // change it before the sell block reads it.
        if (minimumBuy == 0.0 && minimumTradeAmount != 0.0) minimumBuy = minimumTradeAmount
        if (minimumTradeAmount == 0.0 && minimumBuy != 0.0) minimumTradeAmount = minimumBuy
        if (minimumBuy == 0.0) minimumBuy = 1000.0
        
        if (minimumSell == 0.0 && minimumTradeAmount != 0.0) minimumSell = minimumTradeAmount
        if (minimumTradeAmount == 0.0 && minimumSell != 0.0) minimumTradeAmount = minimumSell
        if (minimumSell == 0.0) minimumSell = 1000.0
        
        // minimumInvestment pairs with minimumSmartSaver and not with the trade minimum.
        if (minimumSmartSaver == 0.0 && minimumInvestment != 0.0) minimumSmartSaver = minimumInvestment
        if (minimumInvestment == 0.0 && minimumSmartSaver != 0.0) minimumInvestment = minimumSmartSaver
        if (minimumSmartSaver == 0.0) minimumSmartSaver = 1000.0
        
        // minimumBullionOrder and minimumBullionRedemption fall back to 5000.0 on the general
        // name.
        if (minimumBullionRedemption == 0.0 && minimumBullionOrder != 0.0) minimumBullionRedemption = minimumBullionOrder
        if (minimumBullionOrder == 0.0 && minimumBullionRedemption != 0.0) minimumBullionOrder = minimumBullionRedemption
        if (minimumBullionRedemption == 0.0) minimumBullionRedemption = 5000.0
        
        // Deposit and withdrawal minimums have no partner and only get literal defaults when zero.
        if (minimumDeposit == 0.0) minimumDeposit = 500.0
        if (minimumWithdrawal == 0.0) minimumWithdrawal = 1000.0
        
        // Returns the same mutated instance rather than a copy, so the changes are visible to
        // every holder of this reference and calls can be chained.
        return this
    }
}
