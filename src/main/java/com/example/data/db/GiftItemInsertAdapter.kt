/*
 * Turns each GiftItem into one upsert on `gifts`. bind fills the thirteen placeholders by 1-based
 * position, so its order must track the column list in createQuery.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.GiftItem

/**
 * Writes one `gifts` row per GiftItem, replacing any row with the same primary key.
 */
internal class GiftItemInsertAdapter() : EntityInsertAdapter<GiftItem>() {
  /**
   * Unlike the reward adapter, the text id is bound as given with no nullif. The caller must
   * supply it, and a repeated id overwrites every column of the earlier gift.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `gifts` (`id`,`senderPhone`,`senderName`,`recipientPhone`,`recipientName`,`category`,`metalType`,`amountGrams`,`message`,`feeChargedNpr`,`timestamp`,`digitalCertificateUrl`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GiftItem) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.senderPhone)
    statement.bindText(3, entity.senderName)
    statement.bindText(4, entity.recipientPhone)
    statement.bindText(5, entity.recipientName)
    statement.bindText(6, entity.category)
    statement.bindText(7, entity.metalType)
    statement.bindDouble(8, entity.amountGrams)
    statement.bindText(9, entity.message)
    statement.bindDouble(10, entity.feeChargedNpr)
    statement.bindLong(11, entity.timestamp)
    statement.bindText(12, entity.digitalCertificateUrl)
    statement.bindText(13, entity.status)
  }
}
