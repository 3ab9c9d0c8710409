/*
 * Rewrites an existing row of the `transactions` table from a TransactionItem, finding the row by
 * its `id` column. Room prepares the statement from the text that createQuery returns, then calls
 * bind with each entity to fill 73 positional placeholders before running it. The first 72
 * placeholders set every listed column, and the last one feeds the WHERE clause. The column order
 * in the SQL and the indexes in bind must therefore always change together.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.TransactionItem

/**
 * Holds no fields, so each bind call works only from the statement and entity it is given.
 */
internal class TransactionItemUpdateAdapter : EntityDeleteOrUpdateAdapter<TransactionItem>() {
  /**
   * UPDATE OR ABORT makes SQLite stop this statement and undo its own changes if a constraint such
   * as UNIQUE or NOT NULL is broken, and the error reaches the caller. If no row matches `id`,
   * nothing is written.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `transactions` SET `id` = ?,`phoneNumber` = ?,`dateTimeMillis` = ?,`metalName` = ?,`transactionType` = ?,`nprAmount` = ?,`grams` = ?,`status` = ?,`paymentMethod` = ?,`screenshot` = ?,`referenceNumber` = ?,`bankDetails` = ?,`reason` = ?,`userId` = ?,`merogoldId` = ?,`customerName` = ?,`dateString` = ?,`processingFeeNpr` = ?,`netAmountNpr` = ?,`walletBalanceBeforeNpr` = ?,`walletBalanceAfterNpr` = ?,`goldGrams` = ?,`goldRate` = ?,`goldValueNpr` = ?,`goldBalanceBeforeGrams` = ?,`goldBalanceAfterGrams` = ?,`silverGrams` = ?,`silverRate` = ?,`silverValueNpr` = ?,`silverBalanceBeforeGrams` = ?,`silverBalanceAfterGrams` = ?,`senderPhone` = ?,`receiverPhone` = ?,`recipientName` = ?,`recipientMeroGoldId` = ?,`transferMethod` = ?,`transferMeroGoldId` = ?,`transferMobileNumber` = ?,`vaultName` = ?,`vaultType` = ?,`vaultLockPeriodMonths` = ?,`vaultRewardRatePercent` = ?,`vaultMaturityDateString` = ?,`vaultProjectedRewardGrams` = ?,`vaultProjectedMaturityBalanceGrams` = ?,`giftType` = ?,`giftOccasion` = ?,`giftMessage` = ?,`giftRecipientName` = ?,`transactionId` = ?,`sourceModule` = ?,`grossAmount` = ?,`feeAmount` = ?,`feePercent` = ?,`platformRevenue` = ?,`netAmount` = ?,`revenueClassification` = ?,`revenueRecognitionStatus` = ?,`calculationVersion` = ?,`pricingVersion` = ?,`rate` = ?,`walletBefore` = ?,`walletAfter` = ?,`approvedBy` = ?,`approvedAt` = ?,`adminNote` = ?,`createdAt` = ?,`updatedAt` = ?,`relatedPlanId` = ?,`relatedVaultId` = ?,`relatedOrderId` = ?,`relatedRequestId` = ? WHERE `id` = ?"

  /**
   * Placeholders are 1-based and follow the SET list from left to right. For example, `metalName`
   * is the fourth column listed, so it gets index 4. Inserting a column in the SQL without
   * shifting every later index would write values into the wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: TransactionItem) {
    // The Int id is widened to Long because SQLite binds integers as 64-bit values. Setting `id`
    // to the entity's own id leaves the key of the matched row unchanged.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.phoneNumber)
    statement.bindLong(3, entity.dateTimeMillis)
    statement.bindText(4, entity.metalName)
    statement.bindText(5, entity.transactionType)
    statement.bindDouble(6, entity.nprAmount)
    statement.bindDouble(7, entity.grams)
    statement.bindText(8, entity.status)
    // Only the five optional text fields, paymentMethod through reason, are checked for null: each
    // becomes SQL NULL when absent and text otherwise. Copying the property into a local lets the
    // null check smart-cast it to String, which bindText requires. The other text columns are
    // bound straight from non-null values.
    val _tmpPaymentMethod: String? = entity.paymentMethod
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
    // The Int month count is widened to Long for SQLite's integer binding.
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
    statement.bindLong(65, entity.approvedAt)
    statement.bindText(66, entity.adminNote)
    statement.bindLong(67, entity.createdAt)
    statement.bindLong(68, entity.updatedAt)
    statement.bindText(69, entity.relatedPlanId)
    statement.bindText(70, entity.relatedVaultId)
    statement.bindText(71, entity.relatedOrderId)
    statement.bindText(72, entity.relatedRequestId)
    // This is the WHERE key. It reuses entity.id, so only the row whose id equals the entity's is
    // changed, and the update can never move a row to a different id.
    statement.bindLong(73, entity.id.toLong())
  }
}
