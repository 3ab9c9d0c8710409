/*
 * Lets Room insert a RateHistoryEntry as one row of rate_history by pairing an INSERT OR REPLACE
 * statement with a binder that fills its 17 placeholders in column order.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.RateHistoryEntry

internal class RateHistoryEntryInsertAdapter() : EntityInsertAdapter<RateHistoryEntry>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL, so id 0 stores NULL while id 42 stores 42. For an
   * integer primary key, SQLite then chooses a new key in the NULL case.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `rate_history` (`id`,`metalType`,`buyRate`,`sellRate`,`timestamp`,`oldBuyRate`,`oldSellRate`,`updatedBy`,`note`,`historyId`,`metal`,`previousBuyRate`,`newBuyRate`,`previousSellRate`,`newSellRate`,`updatedAt`,`reason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
  
  protected override fun bind(statement: SQLiteStatement, entity: RateHistoryEntry) {
    // The id is widened to a long for the integer binding; through nullif, its value decides
    // whether NULL or the number itself reaches the table.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.metalType)
    statement.bindDouble(3, entity.buyRate)
    statement.bindDouble(4, entity.sellRate)
    statement.bindLong(5, entity.timestamp)
    statement.bindDouble(6, entity.oldBuyRate)
    statement.bindDouble(7, entity.oldSellRate)
    statement.bindText(8, entity.updatedBy)
    statement.bindText(9, entity.note)
    statement.bindText(10, entity.historyId)
    statement.bindText(11, entity.metal)
    statement.bindDouble(12, entity.previousBuyRate)
    statement.bindDouble(13, entity.newBuyRate)
    statement.bindDouble(14, entity.previousSellRate)
    statement.bindDouble(15, entity.newSellRate)
    statement.bindLong(16, entity.updatedAt)
    statement.bindText(17, entity.reason)
  }
}
