/*
 * Supplies Room with the insert statement for VaultItem and binds all forty-seven columns from one
 * entity, in the order the column list names them. Similar columns come in pairs, such as
 * lockedAmountGrams and lockedGrams, metalType and metal, or rewardRatePercent and rewardRate.
 * Each is filled from its own property; bind copies nothing across, so keeping the pairs in
 * agreement is the caller's job. Any change to the column list needs the same change to the
 * indices here.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.VaultItem

/**
 * Writes one `vaults` row per VaultItem, replacing any row with the same primary key.
 */
internal class VaultItemInsertAdapter() : EntityInsertAdapter<VaultItem>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `vaults` (`id`,`phoneNumber`,`metalType`,`lockedAmountGrams`,`rewardRatePercent`,`startDateMillis`,`maturityDateMillis`,`status`,`vaultType`,`title`,`targetGrams`,`membersCount`,`contributionHistoryJson`,`isSip`,`vaultId`,`userId`,`firebaseUid`,`customerPhone`,`customerName`,`customerMeroGoldId`,`vaultName`,`metal`,`lockedGrams`,`lockPeriodMonths`,`rewardRate`,`estimatedRewardGrams`,`estimatedReleaseGrams`,`lockDate`,`lockDateReadable`,`maturityDate`,`maturityDateReadable`,`releasedAt`,`releasedAtReadable`,`updatedAt`,`updatedAtReadable`,`lockedValueNpr`,`currentValueNpr`,`earlyWithdrawalPenaltyPercent`,`earlyWithdrawalPenaltyAmount`,`rewardForfeited`,`finalReleaseGrams`,`earlyClosureRequested`,`earlyClosureReason`,`earlyClosureRequestedAt`,`approvedBy`,`approvedAt`,`adminNote`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: VaultItem) {
    // id is bound as text straight from the entity, with no nullif as used for integer ids. No key
    // is generated, and a repeated id replaces the whole vault row.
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
    // membersCount, and lockPeriodMonths at index 24, are Ints widened to Long for bindLong.
    statement.bindLong(12, entity.membersCount.toLong())
    statement.bindText(13, entity.contributionHistoryJson)
    // isSip becomes 1 or 0 because SQLite stores booleans as integers. rewardForfeited at index 40
    // and earlyClosureRequested at index 42 follow the same rule.
    val _tmpIsSip: Int = if (entity.isSip) 1 else 0
    statement.bindLong(14, _tmpIsSip.toLong())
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
    // lockDate, maturityDate, releasedAt and updatedAt are each followed by a Readable text
    // column. Both values come from the entity as they stand, so bind never derives the text from
    // the long.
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
    val _tmpRewardForfeited: Int = if (entity.rewardForfeited) 1 else 0
    statement.bindLong(40, _tmpRewardForfeited.toLong())
    statement.bindDouble(41, entity.finalReleaseGrams)
    val _tmpEarlyClosureRequested: Int = if (entity.earlyClosureRequested) 1 else 0
    statement.bindLong(42, _tmpEarlyClosureRequested.toLong())
    statement.bindText(43, entity.earlyClosureReason)
    // earlyClosureRequestedAt and approvedAt have no NULL branch. A closure that was never
    // requested or approved is stored as whatever number the entity holds.
    statement.bindLong(44, entity.earlyClosureRequestedAt)
    statement.bindText(45, entity.approvedBy)
    statement.bindLong(46, entity.approvedAt)
    statement.bindText(47, entity.adminNote)
  }
}
