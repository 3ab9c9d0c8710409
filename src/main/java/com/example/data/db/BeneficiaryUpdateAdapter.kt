/*
 * Updates one row of the beneficiaries table from a Beneficiary. createQuery gives the statement,
 * and bind fills its eleven placeholders: ten SET values in column order, then the id for the
 * WHERE clause.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.Beneficiary

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class BeneficiaryUpdateAdapter() : EntityDeleteOrUpdateAdapter<Beneficiary>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `beneficiaries` SET `id` = ?,`senderPhone` = ?,`nickname` = ?,`beneficiaryName` = ?,`beneficiaryMeroGoldId` = ?,`beneficiaryPhone` = ?,`accountType` = ?,`addedDate` = ?,`lastTransactionDate` = ?,`isFavorite` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: Beneficiary) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.senderPhone)
    statement.bindText(3, entity.nickname)
    statement.bindText(4, entity.beneficiaryName)
    statement.bindText(5, entity.beneficiaryMeroGoldId)
    statement.bindText(6, entity.beneficiaryPhone)
    statement.bindText(7, entity.accountType)
    statement.bindText(8, entity.addedDate)
    statement.bindText(9, entity.lastTransactionDate)
    // SQLite has no boolean type, so isFavorite is stored as 1 or 0.
    val _tmp: Int = if (entity.isFavorite) 1 else 0
    statement.bindLong(10, _tmp.toLong())
    // The id is bound a second time to pick the row. SET id writes that same value, so the key
    // never changes, and an id with no matching row updates nothing.
    statement.bindLong(11, entity.id.toLong())
  }
}
