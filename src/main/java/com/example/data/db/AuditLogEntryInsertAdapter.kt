/*
 * Writes an AuditLogEntry as one row of the audit_logs table. Room calls createQuery for the SQL
 * text, then bind for each entity, which fills the 25 placeholders in the same order as the column
 * list. The two methods must stay in step: a column added to the list without a matching bind at
 * the same index shifts every later value into the wrong column.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.AuditLogEntry

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class AuditLogEntryInsertAdapter() : EntityInsertAdapter<AuditLogEntry>() {
  /**
   * nullif turns a bound id of 0 into NULL, so SQLite picks the key when id is an integer primary
   * key. Any other id, say 42, is kept as is, and OR REPLACE deletes a row that clashes on a
   * unique or primary key constraint before it inserts the new one.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `audit_logs` (`id`,`adminName`,`action`,`dateString`,`timeString`,`oldValue`,`newValue`,`auditId`,`module`,`actorAdminId`,`actorName`,`actorRole`,`targetCollection`,`targetDocumentId`,`targetUserId`,`targetCustomerPhone`,`oldValueSummary`,`newValueSummary`,`reason`,`adminNote`,`severity`,`timestamp`,`timestampReadable`,`deviceInfo`,`ipAddress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AuditLogEntry) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.adminName)
    statement.bindText(3, entity.action)
    statement.bindText(4, entity.dateString)
    statement.bindText(5, entity.timeString)
    statement.bindText(6, entity.oldValue)
    statement.bindText(7, entity.newValue)
    statement.bindText(8, entity.auditId)
    statement.bindText(9, entity.module)
    statement.bindText(10, entity.actorAdminId)
    statement.bindText(11, entity.actorName)
    statement.bindText(12, entity.actorRole)
    statement.bindText(13, entity.targetCollection)
    statement.bindText(14, entity.targetDocumentId)
    statement.bindText(15, entity.targetUserId)
    statement.bindText(16, entity.targetCustomerPhone)
    statement.bindText(17, entity.oldValueSummary)
    statement.bindText(18, entity.newValueSummary)
    statement.bindText(19, entity.reason)
    statement.bindText(20, entity.adminNote)
    statement.bindText(21, entity.severity)
    statement.bindLong(22, entity.timestamp)
    statement.bindText(23, entity.timestampReadable)
    statement.bindText(24, entity.deviceInfo)
    statement.bindText(25, entity.ipAddress)
  }
}
