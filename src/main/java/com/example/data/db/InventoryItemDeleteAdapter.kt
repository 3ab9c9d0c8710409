/*
 * Removes an InventoryItem by key only. bind passes the text `id` to the one placeholder and
 * ignores every other field.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.InventoryItem

/**
 * Deletes the `inventory_items` row whose `id` matches.
 */
internal class InventoryItemDeleteAdapter() : EntityDeleteOrUpdateAdapter<InventoryItem>() {
  protected override fun createQuery(): String =
      "DELETE FROM `inventory_items` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: InventoryItem) {
    statement.bindText(1, entity.id)
  }
}
