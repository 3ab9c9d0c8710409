/*
 * Supplies Room with the insert statement for QrTransfer and binds the fourteen columns from one
 * entity. Every column is text except amount, nprAmount and timestamp. transferId is bound exactly
 * as given, with no nullif, so no key is generated. The caller must supply the id, and a repeated
 * transferId overwrites the earlier transfer.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.QrTransfer

/**
 * Writes one `qr_transfers` row per QrTransfer, replacing any row with the same primary key.
 */
internal class QrTransferInsertAdapter() : EntityInsertAdapter<QrTransfer>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `qr_transfers` (`transferId`,`senderId`,`senderPhone`,`receiverId`,`receiverPhone`,`amount`,`metalType`,`nprAmount`,`timestamp`,`status`,`ipDeviceInfo`,`referenceNumber`,`message`,`occasion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: QrTransfer) {
    statement.bindText(1, entity.transferId)
    statement.bindText(2, entity.senderId)
    statement.bindText(3, entity.senderPhone)
    statement.bindText(4, entity.receiverId)
    statement.bindText(5, entity.receiverPhone)
    // amount is bound as a double, as is nprAmount at index 8, so both are stored as REAL values.
    // timestamp at index 9 goes in as a long.
    statement.bindDouble(6, entity.amount)
    statement.bindText(7, entity.metalType)
    statement.bindDouble(8, entity.nprAmount)
    statement.bindLong(9, entity.timestamp)
    statement.bindText(10, entity.status)
    statement.bindText(11, entity.ipDeviceInfo)
    statement.bindText(12, entity.referenceNumber)
    statement.bindText(13, entity.message)
    statement.bindText(14, entity.occasion)
  }
}
