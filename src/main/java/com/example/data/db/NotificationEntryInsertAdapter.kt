/*
 * Supplies Room with the SQL and the binding step used to write a NotificationEntry as one row of
 * the notifications table. Room takes the statement from createQuery, then calls bind for each
 * entity to fill the statement's positional placeholders before running it. Because the statement
 * is INSERT OR REPLACE, a new row that clashes with an existing one on a unique or primary key
 * deletes the old row and takes its place.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.NotificationEntry

internal class NotificationEntryInsertAdapter() : EntityInsertAdapter<NotificationEntry>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `notifications` (`id`,`userId`,`title`,`message`,`type`,`read`,`timestamp`,`notificationId`,`phoneNumber`,`customerName`,`category`,`actionType`,`actionData`,`isRead`,`createdAt`,`timestampReadable`,`priority`,`sourceModule`,`relatedTransactionId`,`relatedPlanId`,`relatedVaultId`,`relatedOrderId`,`relatedRequestId`,`recipientPhone`,`recipientUserId`,`createdBy`,`broadcastId`,`deliveryStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
  
  /**
   * Each index must match the position of its column in createQuery's list, so adding or
   * reordering a column means changing both together.
   */
  protected override fun bind(statement: SQLiteStatement, entity: NotificationEntry) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.userId)
    statement.bindText(3, entity.title)
    statement.bindText(4, entity.message)
    statement.bindText(5, entity.type)
    // The boolean is stored as an integer, so true becomes 1 and false becomes 0; the `read`
    // column takes isReadStatus.
    val tmp: Int = if (entity.isReadStatus) 1 else 0
    statement.bindLong(6, tmp.toLong())
    statement.bindLong(7, entity.timestamp)
    statement.bindText(8, entity.notificationId)
    statement.bindText(9, entity.phoneNumber)
    statement.bindText(10, entity.customerName)
    statement.bindText(11, entity.category)
    statement.bindText(12, entity.actionType)
    statement.bindText(13, entity.actionData)
    // Same 1/0 encoding, here for the `isRead` column, which is fed from isAlreadyRead rather than
    // from isReadStatus.
    val tmp_1: Int = if (entity.isAlreadyRead) 1 else 0
    statement.bindLong(14, tmp_1.toLong())
    statement.bindLong(15, entity.createdAt)
    statement.bindText(16, entity.timestampReadable)
    statement.bindText(17, entity.priority)
    statement.bindText(18, entity.sourceModule)
    statement.bindText(19, entity.relatedTransactionId)
    statement.bindText(20, entity.relatedPlanId)
    statement.bindText(21, entity.relatedVaultId)
    statement.bindText(22, entity.relatedOrderId)
    statement.bindText(23, entity.relatedRequestId)
    statement.bindText(24, entity.recipientPhone)
    statement.bindText(25, entity.recipientUserId)
    statement.bindText(26, entity.createdBy)
    statement.bindText(27, entity.broadcastId)
    statement.bindText(28, entity.deliveryStatus)
  }
}
