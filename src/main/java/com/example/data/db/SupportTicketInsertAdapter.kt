/*
 * Supplies Room with the insert statement for SupportTicket and binds ten columns from one entity.
 * ticketId is bound as text with no nullif, so the caller supplies the key, and a repeated
 * ticketId replaces the stored ticket with its latest counts and last message.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.SupportTicket

/**
 * Writes one `support_tickets` row per SupportTicket, replacing any row with the same primary key.
 */
internal class SupportTicketInsertAdapter() : EntityInsertAdapter<SupportTicket>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `support_tickets` (`ticketId`,`userPhone`,`userName`,`category`,`subject`,`status`,`adminAssigned`,`lastMessageText`,`lastMessageTime`,`unreadCount`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SupportTicket) {
    statement.bindText(1, entity.ticketId)
    statement.bindText(2, entity.userPhone)
    statement.bindText(3, entity.userName)
    statement.bindText(4, entity.category)
    statement.bindText(5, entity.subject)
    statement.bindText(6, entity.status)
    statement.bindText(7, entity.adminAssigned)
    statement.bindText(8, entity.lastMessageText)
    statement.bindLong(9, entity.lastMessageTime)
    // unreadCount is an Int widened to Long for bindLong, so no value is lost.
    statement.bindLong(10, entity.unreadCount.toLong())
  }
}
