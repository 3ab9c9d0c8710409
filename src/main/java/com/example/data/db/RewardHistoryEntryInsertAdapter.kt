/*
 * Supplies Room with the insert statement for RewardHistoryEntry and binds one entity's eight
 * values in column order. Grams go in as doubles and the time as a long.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.RewardHistoryEntry

/**
 * Writes one `reward_history` row per RewardHistoryEntry, replacing any row with the same primary key.
 */
internal class RewardHistoryEntryInsertAdapter() : EntityInsertAdapter<RewardHistoryEntry>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `reward_history` (`id`,`phoneNumber`,`dateTimeMillis`,`metalType`,`changeType`,`amountGrams`,`balanceAfterGrams`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RewardHistoryEntry) {
    // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key for a new history entry.
    // A nonzero id replaces that row.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.phoneNumber)
    statement.bindLong(3, entity.dateTimeMillis)
    statement.bindText(4, entity.metalType)
    statement.bindText(5, entity.changeType)
    statement.bindDouble(6, entity.amountGrams)
    statement.bindDouble(7, entity.balanceAfterGrams)
    statement.bindText(8, entity.note)
  }
}
