/*
 * Room delete adapter for Beneficiary: the single parameter gets the entity's id, so only id
 * decides which row is removed; BullionDao_Impl.deleteBeneficiary runs it.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.Beneficiary

/**
 * Deletes the `beneficiaries` row whose `id` matches.
 */
internal class BeneficiaryDeleteAdapter() : EntityDeleteOrUpdateAdapter<Beneficiary>() {
  protected override fun createQuery(): String =
      "DELETE FROM `beneficiaries` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: Beneficiary) {
    statement.bindLong(1, entity.id.toLong())
  }
}
