/*
 * Turns each CorporateRewardAllocation into one upsert on `corporate_rewards`. Room takes the SQL
 * from createQuery and calls bind once per entity, which fills the ten placeholders by 1-based
 * position in the same order as the column list.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.CorporateRewardAllocation

/**
 * Writes one `corporate_rewards` row per CorporateRewardAllocation, replacing any row with the same primary key.
 */
internal class CorporateRewardAllocationInsertAdapter() : EntityInsertAdapter<CorporateRewardAllocation>() {
  /**
   * nullif turns a bound id of 0 into NULL. An unsaved allocation then lets the integer key be
   * assigned by the database instead of replacing a row keyed 0.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `corporate_rewards` (`id`,`corporatePhone`,`corporateName`,`employeePhone`,`employeeName`,`metalType`,`amountGrams`,`scheduledDate`,`status`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CorporateRewardAllocation) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.corporatePhone)
    statement.bindText(3, entity.corporateName)
    statement.bindText(4, entity.employeePhone)
    statement.bindText(5, entity.employeeName)
    statement.bindText(6, entity.metalType)
    statement.bindDouble(7, entity.amountGrams)
    statement.bindText(8, entity.scheduledDate)
    statement.bindText(9, entity.status)
    statement.bindLong(10, entity.timestamp)
  }
}
