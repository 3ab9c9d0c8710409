/*
 * Supplies Room with the UPDATE statement for a MetalPrice and fills its placeholders from one
 * entity. The base adapter prepares the SQL from createQuery and then calls bind with each entity.
 * The eighteen SET columns and the WHERE key are matched by position, so the column order in the
 * SQL and the index order in bind must change together.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.MetalPrice

/**
 * Rewrites the `metal_prices` row whose `id` matches; the key is bound again for the WHERE clause.
 */
internal class MetalPriceUpdateAdapter() : EntityDeleteOrUpdateAdapter<MetalPrice>() {
  /**
   * With UPDATE OR ABORT, a constraint violation fails the statement and backs out its changes
   * rather than replacing or ignoring rows. An id that matches no row updates nothing.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `metal_prices` SET `id` = ?,`name` = ?,`buyPricePerTola` = ?,`sellPricePerTola` = ?,`trend` = ?,`buyPricePerGram` = ?,`sellPricePerGram` = ?,`metal` = ?,`displayName` = ?,`buyRatePerGram` = ?,`sellRatePerGram` = ?,`buyRatePerTola` = ?,`sellRatePerTola` = ?,`spreadAmount` = ?,`spreadPercent` = ?,`lastUpdated` = ?,`updatedBy` = ?,`updatedReason` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MetalPrice) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindDouble(3, entity.buyPricePerTola)
    statement.bindDouble(4, entity.sellPricePerTola)
    statement.bindDouble(5, entity.trend)
    statement.bindDouble(6, entity.buyPricePerGram)
    statement.bindDouble(7, entity.sellPricePerGram)
    statement.bindText(8, entity.metal)
    statement.bindText(9, entity.displayName)
    statement.bindDouble(10, entity.buyRatePerGram)
    statement.bindDouble(11, entity.sellRatePerGram)
    statement.bindDouble(12, entity.buyRatePerTola)
    statement.bindDouble(13, entity.sellRatePerTola)
    statement.bindDouble(14, entity.spreadAmount)
    statement.bindDouble(15, entity.spreadPercent)
    statement.bindLong(16, entity.lastUpdated)
    statement.bindText(17, entity.updatedBy)
    statement.bindText(18, entity.updatedReason)
    // Index 19 is the WHERE placeholder. Because it gets the same id as index 1, the id column is
    // rewritten with the value it already has.
    statement.bindText(19, entity.id)
  }
}
