/*
 * Supplies Room with the insert statement for PaymentGatewayConfig and binds one entity's values
 * into the fourteen columns. createQuery gives the SQL text and bind fills it. Indices 1 to 14
 * follow the column list one for one, so adding or reordering a column means editing both places
 * in step.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PaymentGatewayConfig

/**
 * Writes one `payment_gateway_configs` row per PaymentGatewayConfig, replacing any row with the same primary key.
 */
internal class PaymentGatewayConfigInsertAdapter() : EntityInsertAdapter<PaymentGatewayConfig>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `payment_gateway_configs` (`id`,`displayName`,`isEnabled`,`isMaintenance`,`minLimit`,`maxLimit`,`dailyLimit`,`feePercent`,`feeFlat`,`settlementSettings`,`healthStatus`,`merchantId`,`clientId`,`secretKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PaymentGatewayConfig) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.displayName)
    // SQLite has no boolean type, so isEnabled is stored as 1 for true and 0 for false.
    // isMaintenance at index 4 follows the same rule.
    val _tmpIsEnabled: Int = if (entity.isEnabled) 1 else 0
    statement.bindLong(3, _tmpIsEnabled.toLong())
    val _tmpIsMaintenance: Int = if (entity.isMaintenance) 1 else 0
    statement.bindLong(4, _tmpIsMaintenance.toLong())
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
  }
}
