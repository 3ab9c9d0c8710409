/*
 * Updates one row of the vaults table from a VaultItem. createQuery gives 47 SET assignments plus
 * WHERE id, and bind fills the 48 placeholders in that order. Index 48 repeats the id from index
 * 1, so the row keeps its key, and an id with no matching row updates nothing. OR ABORT stops the
 * statement with an error on any constraint violation.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.VaultItem

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class VaultItemUpdateAdapter() : EntityDeleteOrUpdateAdapter<VaultItem>() {
  /**
   * Every column is overwritten, so a VaultItem must carry all current values. A field left at its
   * default replaces whatever the row held.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `vaults` SET `id` = ?,`phoneNumber` = ?,`metalType` = ?,`lockedAmountGrams` = ?,`rewardRatePercent` = ?,`startDateMillis` = ?,`maturityDateMillis` = ?,`status` = ?,`vaultType` = ?,`title` = ?,`targetGrams` = ?,`membersCount` = ?,`contributionHistoryJson` = ?,`isSip` = ?,`vaultId` = ?,`userId` = ?,`firebaseUid` = ?,`customerPhone` = ?,`customerName` = ?,`customerMeroGoldId` = ?,`vaultName` = ?,`metal` = ?,`lockedGrams` = ?,`lockPeriodMonths` = ?,`rewardRate` = ?,`estimatedRewardGrams` = ?,`estimatedReleaseGrams` = ?,`lockDate` = ?,`lockDateReadable` = ?,`maturityDate` = ?,`maturityDateReadable` = ?,`releasedAt` = ?,`releasedAtReadable` = ?,`updatedAt` = ?,`updatedAtReadable` = ?,`lockedValueNpr` = ?,`currentValueNpr` = ?,`earlyWithdrawalPenaltyPercent` = ?,`earlyWithdrawalPenaltyAmount` = ?,`rewardForfeited` = ?,`finalReleaseGrams` = ?,`earlyClosureRequested` = ?,`earlyClosureReason` = ?,`earlyClosureRequestedAt` = ?,`approvedBy` = ?,`approvedAt` = ?,`adminNote` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: VaultItem) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.phoneNumber)
    statement.bindText(3, entity.metalType)
    statement.bindDouble(4, entity.lockedAmountGrams)
    statement.bindDouble(5, entity.rewardRatePercent)
    statement.bindLong(6, entity.startDateMillis)
    statement.bindLong(7, entity.maturityDateMillis)
    statement.bindText(8, entity.status)
    statement.bindText(9, entity.vaultType)
    statement.bindText(10, entity.title)
    statement.bindDouble(11, entity.targetGrams)
    // membersCount and lockPeriodMonths are Ints widened to Long without loss.
    statement.bindLong(12, entity.membersCount.toLong())
    statement.bindText(13, entity.contributionHistoryJson)
    // isSip, rewardForfeited and earlyClosureRequested are stored as 1 or 0, since SQLite has no
    // boolean type.
    val _tmp: Int = if (entity.isSip) 1 else 0
    statement.bindLong(14, _tmp.toLong())
    statement.bindText(15, entity.vaultId)
    statement.bindText(16, entity.userId)
    statement.bindText(17, entity.firebaseUid)
    statement.bindText(18, entity.customerPhone)
    statement.bindText(19, entity.customerName)
    statement.bindText(20, entity.customerMeroGoldId)
    statement.bindText(21, entity.vaultName)
    statement.bindText(22, entity.metal)
    statement.bindDouble(23, entity.lockedGrams)
    statement.bindLong(24, entity.lockPeriodMonths.toLong())
    statement.bindDouble(25, entity.rewardRate)
    statement.bindDouble(26, entity.estimatedRewardGrams)
    statement.bindDouble(27, entity.estimatedReleaseGrams)
    // Time values such as lockDate, maturityDate and releasedAt are bound as longs, each followed
    // by its Readable text column. bind writes both exactly as given and does not derive one from
    // the other.
    statement.bindLong(28, entity.lockDate)
    statement.bindText(29, entity.lockDateReadable)
    statement.bindLong(30, entity.maturityDate)
    statement.bindText(31, entity.maturityDateReadable)
    statement.bindLong(32, entity.releasedAt)
    statement.bindText(33, entity.releasedAtReadable)
    statement.bindLong(34, entity.updatedAt)
    statement.bindText(35, entity.updatedAtReadable)
    statement.bindDouble(36, entity.lockedValueNpr)
    statement.bindDouble(37, entity.currentValueNpr)
    statement.bindDouble(38, entity.earlyWithdrawalPenaltyPercent)
    statement.bindDouble(39, entity.earlyWithdrawalPenaltyAmount)
    val _tmp_1: Int = if (entity.rewardForfeited) 1 else 0
    statement.bindLong(40, _tmp_1.toLong())
    statement.bindDouble(41, entity.finalReleaseGrams)
    val _tmp_2: Int = if (entity.earlyClosureRequested) 1 else 0
    statement.bindLong(42, _tmp_2.toLong())
    statement.bindText(43, entity.earlyClosureReason)
    // earlyClosureRequestedAt and approvedAt are non-null longs, so they are written even when no
    // closure was requested or no approval was given.
    statement.bindLong(44, entity.earlyClosureRequestedAt)
    statement.bindText(45, entity.approvedBy)
    statement.bindLong(46, entity.approvedAt)
    statement.bindText(47, entity.adminNote)
    // This binds the WHERE clause id. It must stay the last bind, because the WHERE placeholder
    // comes after all 47 SET placeholders.
    statement.bindText(48, entity.id)
  }
}
