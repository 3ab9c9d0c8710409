/*
 * Inserts or replaces one RedemptionOrder as a row of redemption_orders. createQuery supplies SQL
 * with 48 placeholders, and bind fills them strictly by position, from id at 1 to adminNote at 48,
 * so the field order in bind must match the column list. Most fields are non-null and bound
 * directly. Only paymentMethod, trackingNumber and adminNotes are nullable, and each gets an
 * explicit NULL when absent.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.RedemptionOrder

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class RedemptionOrderInsertAdapter() : EntityInsertAdapter<RedemptionOrder>() {
  /**
   * nullif turns a bound id of 0 into NULL, letting SQLite pick the key when id is an integer
   * primary key. An order with id 5 keeps 5, and OR REPLACE deletes any existing row 5 before
   * inserting the new one.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `redemption_orders` (`id`,`phoneNumber`,`dateTimeMillis`,`product`,`metalType`,`grams`,`metalValueNpr`,`serviceChargeNpr`,`deliveryChargeNpr`,`totalCostNpr`,`deliveryAddress`,`orderStatus`,`orderType`,`paymentMethod`,`trackingNumber`,`adminNotes`,`orderId`,`userId`,`firebaseUid`,`customerPhone`,`customerName`,`customerMeroGoldId`,`productId`,`productName`,`metal`,`productType`,`purity`,`weightGrams`,`quantity`,`productImageUrl`,`bullionValueNpr`,`makingCharge`,`refiningHandlingFee`,`deliveryCharge`,`totalAmount`,`contactNumber`,`courierName`,`dispatchedAt`,`deliveredAt`,`status`,`paymentStatus`,`deliveryStatus`,`createdAt`,`updatedAt`,`approvedBy`,`approvedAt`,`rejectedReason`,`adminNote`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RedemptionOrder) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.phoneNumber)
    statement.bindLong(3, entity.dateTimeMillis)
    statement.bindText(4, entity.product)
    statement.bindText(5, entity.metalType)
    statement.bindDouble(6, entity.grams)
    statement.bindDouble(7, entity.metalValueNpr)
    statement.bindDouble(8, entity.serviceChargeNpr)
    statement.bindDouble(9, entity.deliveryChargeNpr)
    statement.bindDouble(10, entity.totalCostNpr)
    statement.bindText(11, entity.deliveryAddress)
    statement.bindText(12, entity.orderStatus)
    statement.bindText(13, entity.orderType)
    // Each nullable field is read once into a local, so the null check and the bind see the same
    // value. A null is written as SQL NULL rather than as text.
    val _tmpPaymentMethod: String? = entity.paymentMethod
    if (_tmpPaymentMethod == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpPaymentMethod)
    }
    val _tmpTrackingNumber: String? = entity.trackingNumber
    if (_tmpTrackingNumber == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpTrackingNumber)
    }
    val _tmpAdminNotes: String? = entity.adminNotes
    if (_tmpAdminNotes == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpAdminNotes)
    }
    statement.bindText(17, entity.orderId)
    statement.bindText(18, entity.userId)
    statement.bindText(19, entity.firebaseUid)
    statement.bindText(20, entity.customerPhone)
    statement.bindText(21, entity.customerName)
    statement.bindText(22, entity.customerMeroGoldId)
    statement.bindText(23, entity.productId)
    statement.bindText(24, entity.productName)
    statement.bindText(25, entity.metal)
    statement.bindText(26, entity.productType)
    statement.bindText(27, entity.purity)
    statement.bindDouble(28, entity.weightGrams)
    // quantity widens from Int to Long without loss.
    statement.bindLong(29, entity.quantity.toLong())
    statement.bindText(30, entity.productImageUrl)
    statement.bindDouble(31, entity.bullionValueNpr)
    statement.bindDouble(32, entity.makingCharge)
    statement.bindDouble(33, entity.refiningHandlingFee)
    statement.bindDouble(34, entity.deliveryCharge)
    statement.bindDouble(35, entity.totalAmount)
    statement.bindText(36, entity.contactNumber)
    statement.bindText(37, entity.courierName)
    // dispatchedAt and deliveredAt are non-null longs. An order not yet dispatched or delivered
    // therefore stores whatever number the entity holds, not NULL.
    statement.bindLong(38, entity.dispatchedAt)
    statement.bindLong(39, entity.deliveredAt)
    statement.bindText(40, entity.status)
    statement.bindText(41, entity.paymentStatus)
    statement.bindText(42, entity.deliveryStatus)
    statement.bindLong(43, entity.createdAt)
    statement.bindLong(44, entity.updatedAt)
    statement.bindText(45, entity.approvedBy)
    statement.bindLong(46, entity.approvedAt)
    statement.bindText(47, entity.rejectedReason)
    // adminNote here and adminNotes at index 16 are two separate columns, and both are written.
    statement.bindText(48, entity.adminNote)
  }
}
