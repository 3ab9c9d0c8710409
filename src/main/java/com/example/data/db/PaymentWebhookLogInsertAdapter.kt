/*
 * Supplies Room with the insert statement for PaymentWebhookLog and binds one entity's values in
 * column order. All values are bound as text, longs or doubles, with no null handling in bind. The
 * id placeholder is wrapped so that an unset id lets SQLite choose the key.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PaymentWebhookLog

/**
 * Writes one `payment_webhook_logs` row per PaymentWebhookLog, replacing any row with the same primary key.
 */
internal class PaymentWebhookLogInsertAdapter() : EntityInsertAdapter<PaymentWebhookLog>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `payment_webhook_logs` (`id`,`gatewayId`,`referenceNumber`,`paymentId`,`timestamp`,`status`,`amount`,`feeCharged`,`gatewayResponse`,`securityFlags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PaymentWebhookLog) {
    // nullif(?, 0) in the query turns an id of 0 into NULL, so SQLite picks the key. Any other id
    // is kept, so id 0 gets a fresh key, while id 42 replaces the row with key 42.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.gatewayId)
    statement.bindText(3, entity.referenceNumber)
    statement.bindText(4, entity.paymentId)
    statement.bindLong(5, entity.timestamp)
    statement.bindText(6, entity.status)
    statement.bindDouble(7, entity.amount)
    statement.bindDouble(8, entity.feeCharged)
    statement.bindText(9, entity.gatewayResponse)
    statement.bindText(10, entity.securityFlags)
  }
}
