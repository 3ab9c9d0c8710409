/*
 * Binds each Beneficiary field to one positional parameter of an INSERT OR REPLACE, following the
 * column order of the query; BullionDao_Impl.insertBeneficiary runs it.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.Beneficiary

/**
 * Writes one `beneficiaries` row per Beneficiary, replacing any row with the same primary key.
 */
internal class BeneficiaryInsertAdapter() : EntityInsertAdapter<Beneficiary>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `beneficiaries` (`id`,`senderPhone`,`nickname`,`beneficiaryName`,`beneficiaryMeroGoldId`,`beneficiaryPhone`,`accountType`,`addedDate`,`lastTransactionDate`,`isFavorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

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
    // Stored as 1 or 0, and readers treat any non-zero value as true.
    val _tmpIsFavorite: Int = if (entity.isFavorite) 1 else 0
    statement.bindLong(10, _tmpIsFavorite.toLong())
  }
}
