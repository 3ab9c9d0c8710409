/*
 * Updates one row of payment_gateway_configs from a PaymentGatewayConfig, located by its text id.
 * bind fills the fourteen SET values in column order and then the id again for the WHERE clause,
 * so the key is rewritten with its own value.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PaymentGatewayConfig

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class PaymentGatewayConfigUpdateAdapter() :
    EntityDeleteOrUpdateAdapter<PaymentGatewayConfig>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `payment_gateway_configs` SET `id` = ?,`displayName` = ?,`isEnabled` = ?,`isMaintenance` = ?,`minLimit` = ?,`maxLimit` = ?,`dailyLimit` = ?,`feePercent` = ?,`feeFlat` = ?,`settlementSettings` = ?,`healthStatus` = ?,`merchantId` = ?,`clientId` = ?,`secretKey` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: PaymentGatewayConfig) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.displayName)
    // isEnabled and isMaintenance are stored as 1 for true and 0 for false, since SQLite keeps
    // booleans as integers.
    val _tmp: Int = if (entity.isEnabled) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    val _tmp_1: Int = if (entity.isMaintenance) 1 else 0
    statement.bindLong(4, _tmp_1.toLong())
    // Limits and fees are bound as doubles, so they keep whatever binary floating-point value the
    // entity holds.
    statement.bindDouble(5, entity.minLimit)
    statement.bindDouble(6, entity.maxLimit)
    statement.bindDouble(7, entity.dailyLimit)
    statement.bindDouble(8, entity.feePercent)
    statement.bindDouble(9, entity.feeFlat)
    statement.bindText(10, entity.settlementSettings)
    statement.bindText(11, entity.healthStatus)
    statement.bindText(12, entity.merchantId)
    statement.bindText(13, entity.clientId)
    statement.bindText(14, entity.secretKey)
    statement.bindText(15, entity.id)
  }
}
