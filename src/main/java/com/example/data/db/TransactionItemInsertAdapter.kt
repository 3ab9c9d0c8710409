/*
 * Stores a TransactionItem as a row in the transactions table, inserting it or replacing a row it
 * conflicts with. createQuery gives one INSERT listing 72 columns, and for each entity Room calls
 * bind to fill the matching 72 placeholders in column order. Adding a column therefore needs a new
 * name, a new placeholder and a new bind call at the matching index. A zero id is turned into NULL
 * inside the SQL so the database can choose the key, and five optional text properties are written
 * as NULL when absent.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.TransactionItem

class TransactionItemInsertAdapter : EntityInsertAdapter<TransactionItem>() {
    /**
     * INSERT OR REPLACE deletes any existing row that clashes with the new one on the primary key
     * or another unique constraint, then inserts the new row, so saving the same id twice leaves
     * one row with the latest values. nullif(?, 0) makes the first value NULL when it is 0: for an
     * integer primary key an id of 0 lets SQLite assign the key, while an id of 15 is stored as 15
     * and replaces any row 15.
     */
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `transactions` (`id`,`phoneNumber`,`dateTimeMillis`,`metalName`,`transactionType`,`nprAmount`,`grams`,`status`,`paymentMethod`,`screenshot`,`referenceNumber`,`bankDetails`,`reason`,`userId`,`merogoldId`,`customerName`,`dateString`,`processingFeeNpr`,`netAmountNpr`,`walletBalanceBeforeNpr`,`walletBalanceAfterNpr`,`goldGrams`,`goldRate`,`goldValueNpr`,`goldBalanceBeforeGrams`,`goldBalanceAfterGrams`,`silverGrams`,`silverRate`,`silverValueNpr`,`silverBalanceBeforeGrams`,`silverBalanceAfterGrams`,`senderPhone`,`receiverPhone`,`recipientName`,`recipientMeroGoldId`,`transferMethod`,`transferMeroGoldId`,`transferMobileNumber`,`vaultName`,`vaultType`,`vaultLockPeriodMonths`,`vaultRewardRatePercent`,`vaultMaturityDateString`,`vaultProjectedRewardGrams`,`vaultProjectedMaturityBalanceGrams`,`giftType`,`giftOccasion`,`giftMessage`,`giftRecipientName`,`transactionId`,`sourceModule`,`grossAmount`,`feeAmount`,`feePercent`,`platformRevenue`,`netAmount`,`revenueClassification`,`revenueRecognitionStatus`,`calculationVersion`,`pricingVersion`,`rate`,`walletBefore`,`walletAfter`,`approvedBy`,`approvedAt`,`adminNote`,`createdAt`,`updatedAt`,`relatedPlanId`,`relatedVaultId`,`relatedOrderId`,`relatedRequestId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TransactionItem) {
        // The id is bound even when it is 0, because the change to NULL happens in the SQL, not
        // here.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.phoneNumber)
        statement.bindLong(3, entity.dateTimeMillis)
        statement.bindText(4, entity.metalName)
        statement.bindText(5, entity.transactionType)
        statement.bindDouble(6, entity.nprAmount)
        statement.bindDouble(7, entity.grams)
        statement.bindText(8, entity.status)
        // Reading the property into a local lets the null check and the bind use one value.
        val _tmpPaymentMethod: String? = entity.paymentMethod
        // An absent payment method binds SQL NULL; screenshot, referenceNumber, bankDetails and
        // reason below follow the same pattern at indexes 10 to 13.
        if (_tmpPaymentMethod == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpPaymentMethod)
        }
        val _tmpScreenshot: String? = entity.screenshot
        if (_tmpScreenshot == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpScreenshot)
        }
        val _tmpReferenceNumber: String? = entity.referenceNumber
        if (_tmpReferenceNumber == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpReferenceNumber)
        }
        val _tmpBankDetails: String? = entity.bankDetails
        if (_tmpBankDetails == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, _tmpBankDetails)
        }
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmpReason)
        }
        statement.bindText(14, entity.userId)
        statement.bindText(15, entity.merogoldId)
        statement.bindText(16, entity.customerName)
        statement.bindText(17, entity.dateString)
        // The money, rate and weight amounts from here on are Doubles bound as floating-point
        // values, with no rounding at this step.
        statement.bindDouble(18, entity.processingFeeNpr)
        statement.bindDouble(19, entity.netAmountNpr)
        statement.bindDouble(20, entity.walletBalanceBeforeNpr)
        statement.bindDouble(21, entity.walletBalanceAfterNpr)
        statement.bindDouble(22, entity.goldGrams)
        statement.bindDouble(23, entity.goldRate)
        statement.bindDouble(24, entity.goldValueNpr)
        statement.bindDouble(25, entity.goldBalanceBeforeGrams)
        statement.bindDouble(26, entity.goldBalanceAfterGrams)
        statement.bindDouble(27, entity.silverGrams)
        statement.bindDouble(28, entity.silverRate)
        statement.bindDouble(29, entity.silverValueNpr)
        statement.bindDouble(30, entity.silverBalanceBeforeGrams)
        statement.bindDouble(31, entity.silverBalanceAfterGrams)
        statement.bindText(32, entity.senderPhone)
        statement.bindText(33, entity.receiverPhone)
        statement.bindText(34, entity.recipientName)
        statement.bindText(35, entity.recipientMeroGoldId)
        statement.bindText(36, entity.transferMethod)
        statement.bindText(37, entity.transferMeroGoldId)
        statement.bindText(38, entity.transferMobileNumber)
        statement.bindText(39, entity.vaultName)
        statement.bindText(40, entity.vaultType)
        // The lock period is an Int widened to Long, so 12 months binds as 12.
        statement.bindLong(41, entity.vaultLockPeriodMonths.toLong())
        statement.bindDouble(42, entity.vaultRewardRatePercent)
        statement.bindText(43, entity.vaultMaturityDateString)
        statement.bindDouble(44, entity.vaultProjectedRewardGrams)
        statement.bindDouble(45, entity.vaultProjectedMaturityBalanceGrams)
        statement.bindText(46, entity.giftType)
        statement.bindText(47, entity.giftOccasion)
        statement.bindText(48, entity.giftMessage)
        statement.bindText(49, entity.giftRecipientName)
        statement.bindText(50, entity.transactionId)
        statement.bindText(51, entity.sourceModule)
        statement.bindDouble(52, entity.grossAmount)
        statement.bindDouble(53, entity.feeAmount)
        statement.bindDouble(54, entity.feePercent)
        statement.bindDouble(55, entity.platformRevenue)
        statement.bindDouble(56, entity.netAmount)
        statement.bindText(57, entity.revenueClassification)
        statement.bindText(58, entity.revenueRecognitionStatus)
        statement.bindText(59, entity.calculationVersion)
        statement.bindText(60, entity.pricingVersion)
        statement.bindDouble(61, entity.rate)
        statement.bindDouble(62, entity.walletBefore)
        statement.bindDouble(63, entity.walletAfter)
        statement.bindText(64, entity.approvedBy)
        // approvedAt, createdAt and updatedAt are Long values bound directly, with no NULL case.
        statement.bindLong(65, entity.approvedAt)
        statement.bindText(66, entity.adminNote)
        statement.bindLong(67, entity.createdAt)
        statement.bindLong(68, entity.updatedAt)
        statement.bindText(69, entity.relatedPlanId)
        statement.bindText(70, entity.relatedVaultId)
        statement.bindText(71, entity.relatedOrderId)
        // Index 72 is the last placeholder; unlike the update adapters there is no WHERE key to
        // bind, since the conflict on id is handled by OR REPLACE.
        statement.bindText(72, entity.relatedRequestId)
    }
}
