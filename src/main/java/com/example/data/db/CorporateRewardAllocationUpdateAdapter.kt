/*
 * Updates one row of corporate_rewards from a CorporateRewardAllocation, matched by its id. bind
 * fills the ten SET values in column order and then the WHERE id, so both id slots get the same
 * value and the key stays put.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.CorporateRewardAllocation

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class CorporateRewardAllocationUpdateAdapter() :
    EntityDeleteOrUpdateAdapter<CorporateRewardAllocation>() {
  /**
   * OR ABORT makes a constraint violation cancel this statement and raise an error, rather than
   * resolve it by replacing or ignoring.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `corporate_rewards` SET `id` = ?,`corporatePhone` = ?,`corporateName` = ?,`employeePhone` = ?,`employeeName` = ?,`metalType` = ?,`amountGrams` = ?,`scheduledDate` = ?,`status` = ?,`timestamp` = ? WHERE `id` = ?"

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
    statement.bindLong(11, entity.id.toLong())
  }
}
