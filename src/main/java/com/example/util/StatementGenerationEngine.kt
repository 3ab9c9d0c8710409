/*
 * Rebuilds a user's opening and closing NPR, gold and silver balances for a statement window by
 * working backward from the balances held on the profile. calculateBalances keeps only the
 * profile's own transactions, sorts them by time, and splits them into those after the window and
 * those inside it. It first reverses each completed or approved later transaction to reach the
 * closing balances. It then sums the in-window transactions into net changes and gross totals, and
 * subtracts the net changes from the closing balances to get the opening ones, which
 * BalanceHistory returns.
 */
package com.example.util

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile

object StatementGenerationEngine {
    /**
     * The total fields are gross sums of magnitudes, not net values; "purchased" counts every
     * incoming metal type (rewards, transfers, vault claims), and "sold" counts every outgoing
     * one.
     */
    data class BalanceHistory(
        val openingNpr: Double,
        val closingNpr: Double,
        val openingGold: Double,
        val closingGold: Double,
        val openingSilver: Double,
        val closingSilver: Double,
        val totalDeposits: Double,
        val totalWithdrawals: Double,
        val totalGoldPurchased: Double,
        val totalGoldSold: Double,
        val totalSilverPurchased: Double,
        val totalSilverSold: Double
    )

    /**
     * Relies on the profile balances already including every listed transaction; transactions
     * before startMillis are never looked at, since they change neither balance. If startMillis is
     * greater than endMillis, no transaction falls in the window and opening equals closing.
     */
    fun calculateBalances(
        profile: UserProfile,
        transactions: List<TransactionItem>,
        startMillis: Long,
        endMillis: Long
    ): BalanceHistory {
        /**
         * Matching is by phone number only, so any transaction carrying the profile's number is
         * counted.
         */
        val userTxs = transactions.filter { it.phoneNumber == profile.phoneNumber }.sortedBy { it.dateTimeMillis }
        
        // Future transactions (occurred after endMillis)
        val futureTxs = userTxs.filter { it.dateTimeMillis > endMillis }
        
        // Period transactions (occurred between startMillis and endMillis inclusive)
        val periodTxs = userTxs.filter { it.dateTimeMillis in startMillis..endMillis }

        // Current balances from the profile
        var currentNpr = profile.nprBalance
        var currentGold = profile.goldBalanceGrams
        var currentSilver = profile.silverBalanceGrams

        // Undo the effects of transactions that occurred AFTER endMillis to reach closing balance at endMillis
        for (tx in futureTxs) {
            // Transactions in any other status are taken as never having moved a balance, so they
            // are not undone.
            if (!tx.status.equals("Completed", ignoreCase = true) && !tx.status.equals("Approved", ignoreCase = true)) {
                continue
            }
            val type = tx.transactionType
            // Names containing Aana or Tola count as gold; a name matching neither gold nor silver
            // moves no metal, only NPR.
            val isGold = tx.metalName.contains("Gold", ignoreCase = true) || tx.metalName.contains("Aana", ignoreCase = true) || tx.metalName.contains("Tola", ignoreCase = true)
            val isSilver = tx.metalName.contains("Silver", ignoreCase = true)

            // Positive means the transaction credited NPR to the user; a sent or received gift or
            // transfer only counts when its amount is positive, so metal-only gifts leave NPR
            // alone.
            val nprEffect = when (type) {
                "DEPOSIT", "REFERRAL_REWARD", "SELL", "COORPORATE_REWARD" -> tx.nprAmount
                "WITHDRAW", "BUY", "BUY_PHYSICAL" -> -tx.nprAmount
                "GIFT_SENT", "TRANSFER_SENT" -> if (tx.nprAmount > 0) -tx.nprAmount else 0.0
                "TRANSFER_RECEIVED", "GIFT_RECEIVED" -> if (tx.nprAmount > 0) tx.nprAmount else 0.0
                else -> 0.0
            }

            // The generic grams value is the fallback when the metal-specific field is zero or
            // negative.
            val goldGrams = if (tx.goldGrams > 0) tx.goldGrams else tx.grams
            val goldEffect = if (!isGold) 0.0 else when (type) {
                "BUY", "VAULT_CLAIM", "REFERRAL_REWARD", "VAULT_CANCEL", "VAULT_REWARD_CLAIM", "TRANSFER_RECEIVED", "GIFT_RECEIVED", "COORPORATE_REWARD", "BUY_PHYSICAL" -> goldGrams
                "GIFT_SENT", "REDEEM", "SELL", "TRANSFER_SENT", "VAULT_LOCK" -> -goldGrams
                else -> 0.0
            }

            val silverGrams = if (tx.silverGrams > 0) tx.silverGrams else tx.grams
            val silverEffect = if (!isSilver) 0.0 else when (type) {
                "BUY", "VAULT_CLAIM", "REFERRAL_REWARD", "VAULT_CANCEL", "VAULT_REWARD_CLAIM", "TRANSFER_RECEIVED", "GIFT_RECEIVED", "COORPORATE_REWARD", "BUY_PHYSICAL" -> silverGrams
                "GIFT_SENT", "REDEEM", "SELL", "TRANSFER_SENT", "VAULT_LOCK" -> -silverGrams
                else -> 0.0
            }

            // Subtracting each effect undoes it: a current 1000 NPR with a later 200 DEPOSIT gives
            // a closing 800.
            currentNpr -= nprEffect
            currentGold -= goldEffect
            currentSilver -= silverEffect
        }

        // Now currentNpr, currentGold, currentSilver represent exactly what they were as of end of the statement period.
        // Next, we undo the transactions that occurred IN the period to get the opening balance.

        // Net changes and totals within the period
        var nprChange = 0.0
        var goldNetChange = 0.0
        var silverNetChange = 0.0

        var tDeposits = 0.0
        var tWithdrawals = 0.0
        var tGoldBought = 0.0
        var tGoldSold = 0.0
        var tSilverBought = 0.0
        var tSilverSold = 0.0

        /**
         * Uses the same status and metal filters as the reversal loop above, but accumulates
         * forward changes instead of undoing them.
         */
        for (tx in periodTxs) {
            if (!tx.status.equals("Completed", ignoreCase = true) && !tx.status.equals("Approved", ignoreCase = true)) {
                continue
            }
            val type = tx.transactionType
            val isGold = tx.metalName.contains("Gold", ignoreCase = true) || tx.metalName.contains("Aana", ignoreCase = true) || tx.metalName.contains("Tola", ignoreCase = true)
            val isSilver = tx.metalName.contains("Silver", ignoreCase = true)

            val amtNpr = tx.nprAmount
            // Only DEPOSIT and WITHDRAW feed the deposit and withdrawal totals; BUY and SELL
            // change the net NPR without appearing in any total.
            when (type) {
                "DEPOSIT" -> {
                    nprChange += amtNpr
                    tDeposits += amtNpr
                }
                "WITHDRAW" -> {
                    nprChange -= amtNpr
                    tWithdrawals += amtNpr
                }
                "BUY", "BUY_PHYSICAL" -> {
                    nprChange -= amtNpr
                }
                "SELL" -> {
                    nprChange += amtNpr
                }
                "GIFT_SENT", "TRANSFER_SENT" -> {
                    if (amtNpr > 0) nprChange -= amtNpr
                }
                "TRANSFER_RECEIVED", "GIFT_RECEIVED" -> {
                    if (amtNpr > 0) nprChange += amtNpr
                }
                "REFERRAL_REWARD", "COORPORATE_REWARD" -> {
                    if (amtNpr > 0) nprChange += amtNpr
                }
            }

            // Gold tracking
            if (isGold) {
                // The same grams fallback as in the reversal loop keeps the opening and closing
                // figures on one basis.
                val g = if (tx.goldGrams > 0) tx.goldGrams else tx.grams
                when (type) {
                    "BUY", "VAULT_CLAIM", "REFERRAL_REWARD", "VAULT_CANCEL", "VAULT_REWARD_CLAIM", "TRANSFER_RECEIVED", "GIFT_RECEIVED", "COORPORATE_REWARD", "BUY_PHYSICAL" -> {
                        goldNetChange += g
                        tGoldBought += g
                    }
                    "GIFT_SENT", "REDEEM", "SELL", "TRANSFER_SENT", "VAULT_LOCK" -> {
                        goldNetChange -= g
                        tGoldSold += g
                    }
                }
            }

            // Silver tracking
            if (isSilver) {
                // The silver branch runs independently of the gold branch, so a name matching both
                // would move both balances.
                val s = if (tx.silverGrams > 0) tx.silverGrams else tx.grams
                when (type) {
                    "BUY", "VAULT_CLAIM", "REFERRAL_REWARD", "VAULT_CANCEL", "VAULT_REWARD_CLAIM", "TRANSFER_RECEIVED", "GIFT_RECEIVED", "COORPORATE_REWARD", "BUY_PHYSICAL" -> {
                        silverNetChange += s
                        tSilverBought += s
                    }
                    "GIFT_SENT", "REDEEM", "SELL", "TRANSFER_SENT", "VAULT_LOCK" -> {
                        silverNetChange -= s
                        tSilverSold += s
                    }
                }
            }
        }

        /**
         * Opening is closing minus the window's net change: a closing 800 with a 300 deposit and a
         * 100 buy in the window gives nprChange 200 and an opening 600.
         */
        val openingNpr = currentNpr - nprChange
        val closingNpr = currentNpr
        val openingGold = currentGold - goldNetChange
        val closingGold = currentGold
        val openingSilver = currentSilver - silverNetChange
        val closingSilver = currentSilver

        return BalanceHistory(
            openingNpr = openingNpr,
            closingNpr = closingNpr,
            openingGold = openingGold,
            closingGold = closingGold,
            openingSilver = openingSilver,
            closingSilver = closingSilver,
            totalDeposits = tDeposits,
            totalWithdrawals = tWithdrawals,
            totalGoldPurchased = tGoldBought,
            totalGoldSold = tGoldSold,
            totalSilverPurchased = tSilverBought,
            totalSilverSold = tSilverSold
        )
    }
}
