/*
 * Writes an edited NotificationEntry over the notifications row with the same id. createQuery
 * supplies an UPDATE with 28 SET columns plus one key placeholder, and bind fills those 29
 * placeholders in the same order for each entity Room passes in. Two Boolean properties are stored
 * as integers.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.NotificationEntry

class NotificationEntryUpdateAdapter : EntityDeleteOrUpdateAdapter<NotificationEntry>() {
    /**
     * With OR ABORT a constraint failure cancels this statement's changes and raises an error; an
     * id that matches no row changes nothing.
     */
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `notifications` SET `id` = ?,`userId` = ?,`title` = ?,`message` = ?,`type` = ?,`read` = ?,`timestamp` = ?,`notificationId` = ?,`phoneNumber` = ?,`customerName` = ?,`category` = ?,`actionType` = ?,`actionData` = ?,`isRead` = ?,`createdAt` = ?,`timestampReadable` = ?,`priority` = ?,`sourceModule` = ?,`relatedTransactionId` = ?,`relatedPlanId` = ?,`relatedVaultId` = ?,`relatedOrderId` = ?,`relatedRequestId` = ?,`recipientPhone` = ?,`recipientUserId` = ?,`createdBy` = ?,`broadcastId` = ?,`deliveryStatus` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: NotificationEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.message)
        statement.bindText(5, entity.type)
        // The `read` column takes isReadStatus as 1 for true and 0 for false, since the statement
        // has no Boolean binding.
        val _tmp: Int = if (entity.isReadStatus) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.timestamp)
        statement.bindText(8, entity.notificationId)
        statement.bindText(9, entity.phoneNumber)
        statement.bindText(10, entity.customerName)
        statement.bindText(11, entity.category)
        statement.bindText(12, entity.actionType)
        statement.bindText(13, entity.actionData)
        // The separate `isRead` column takes isAlreadyRead with the same 1/0 encoding; the two
        // flags are written independently, so setting one leaves the other as its own property
        // says.
        val _tmp_1: Int = if (entity.isAlreadyRead) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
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
        // Index 29 is the WHERE key, so the update is limited to the row whose id equals this
        // entity's id.
        statement.bindText(29, entity.id)
    }
}
