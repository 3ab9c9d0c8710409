/*
 * Supplies Room with the insert statement for ReferralConnection and binds twenty-one columns from
 * one entity. Indices 1 to 21 in bind follow the column list in order. The id slot is the only one
 * wrapped in nullif. All other values go in unchanged: text, doubles, longs, and one boolean
 * turned into an integer.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.ReferralConnection

/**
 * Writes one `referrals` row per ReferralConnection, replacing any row with the same primary key.
 */
internal class ReferralConnectionInsertAdapter() : EntityInsertAdapter<ReferralConnection>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `referrals` (`id`,`referrerPhone`,`refereePhone`,`refereeName`,`referralCodeUsed`,`status`,`dateTimeMillis`,`rewardEarned`,`rewardType`,`isRewardPaid`,`refereeDeviceFingerprint`,`referralId`,`referrerUserId`,`referrerName`,`refereeUserId`,`referralCode`,`createdAt`,`qualifiedAt`,`rewardedAt`,`rejectedAt`,`rejectionReason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ReferralConnection) {
    // Through nullif(?, 0) in the query, an id of 0 reaches SQLite as NULL, so a new connection
    // gets a key chosen by the database. A nonzero id keeps its value and replaces the stored row
    // with that key.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.referrerPhone)
    statement.bindText(3, entity.refereePhone)
    statement.bindText(4, entity.refereeName)
    statement.bindText(5, entity.referralCodeUsed)
    statement.bindText(6, entity.status)
    statement.bindLong(7, entity.dateTimeMillis)
    statement.bindDouble(8, entity.rewardEarned)
    statement.bindText(9, entity.rewardType)
    // isRewardPaid is stored as 1 or 0, since SQLite keeps booleans as integers.
    val _tmpIsRewardPaid: Int = if (entity.isRewardPaid) 1 else 0
    statement.bindLong(10, _tmpIsRewardPaid.toLong())
    statement.bindText(11, entity.refereeDeviceFingerprint)
    statement.bindText(12, entity.referralId)
    statement.bindText(13, entity.referrerUserId)
    statement.bindText(14, entity.referrerName)
    statement.bindText(15, entity.refereeUserId)
    statement.bindText(16, entity.referralCode)
    // createdAt, qualifiedAt, rewardedAt and rejectedAt are all bound as plain longs, with no NULL
    // branch. A time that has not happened yet is stored as whatever number the entity holds for
    // it.
    statement.bindLong(17, entity.createdAt)
    statement.bindLong(18, entity.qualifiedAt)
    statement.bindLong(19, entity.rewardedAt)
    statement.bindLong(20, entity.rejectedAt)
    statement.bindText(21, entity.rejectionReason)
  }
}
