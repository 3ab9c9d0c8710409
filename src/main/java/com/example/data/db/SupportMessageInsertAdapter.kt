/*
 * Supplies Room with the insert statement for SupportMessage and binds one message's values in
 * column order. The id uses nullif, so 0 lets SQLite choose the key. The three attachment columns
 * are the only ones that can be bound as NULL.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.SupportMessage

/**
 * Writes one `support_messages` row per SupportMessage, replacing any row with the same primary key.
 */
internal class SupportMessageInsertAdapter() : EntityInsertAdapter<SupportMessage>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `support_messages` (`id`,`ticketId`,`senderPhone`,`senderName`,`text`,`timestamp`,`readStatus`,`attachmentType`,`attachmentUrl`,`attachmentName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SupportMessage) {
    // An id of 0 becomes NULL through nullif, so a new message gets a database-chosen key.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.ticketId)
    statement.bindText(3, entity.senderPhone)
    statement.bindText(4, entity.senderName)
    statement.bindText(5, entity.text)
    statement.bindLong(6, entity.timestamp)
    statement.bindText(7, entity.readStatus)
    // Each nullable attachment field is copied to a local so the null check and the bind read the
    // same value. Null goes in through bindNull, giving SQL NULL rather than text, so a message
    // with no attachment stores NULL in columns 8, 9 and 10.
    val _tmpAttachmentType: String? = entity.attachmentType
    if (_tmpAttachmentType == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpAttachmentType)
    }
    val _tmpAttachmentUrl: String? = entity.attachmentUrl
    if (_tmpAttachmentUrl == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpAttachmentUrl)
    }
    val _tmpAttachmentName: String? = entity.attachmentName
    if (_tmpAttachmentName == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpAttachmentName)
    }
  }
}
