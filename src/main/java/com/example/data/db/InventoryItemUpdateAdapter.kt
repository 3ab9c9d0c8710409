/*
 * Writes an edited InventoryItem back over its existing row in the inventory_items table. Room
 * prepares the SQL from createQuery, then calls bind for each entity to fill the numbered
 * placeholders before running the statement, so the two methods must agree on column order and
 * count. The row is found by the entity's id, which is also written back into the id column
 * unchanged. Renaming, adding or reordering a column therefore means editing the SQL text and the
 * bind indexes together.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.InventoryItem

class InventoryItemUpdateAdapter : EntityDeleteOrUpdateAdapter<InventoryItem>() {
    /**
     * UPDATE OR ABORT makes a constraint violation stop this statement, undo its changes and raise
     * an error instead of skipping or replacing rows; if no row has the given id, the statement
     * changes nothing.
     */
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `inventory_items` SET `id` = ?,`name` = ?,`productType` = ?,`weightGrams` = ?,`stockLevel` = ?,`reservedStock` = ?,`category` = ?,`purity` = ?,`description` = ?,`productImageUrl` = ?,`openingStock` = ?,`addedStock` = ?,`soldStock` = ?,`availableStockVal` = ?,`refiningChargeNpr` = ?,`deliveryChargeNpr` = ?,`status` = ?,`lowStockThreshold` = ?,`brand` = ?,`countryOfOrigin` = ?,`productImagesCsv` = ?,`minOrderQty` = ?,`maxOrderQty` = ?,`premiumNpr` = ?,`sellingPriceNpr` = ?,`createdDate` = ?,`lastUpdatedDate` = ?,`imageUrl` = ?,`productId` = ?,`metal` = ?,`displayMetal` = ?,`bullionProductType` = ?,`makingCharge` = ?,`refiningHandlingFee` = ?,`deliveryCharge` = ?,`stockQuantity` = ?,`reservedQuantity` = ?,`soldQuantity` = ?,`displayOrder` = ?,`createdAt` = ?,`updatedAt` = ?,`updatedBy` = ?,`inventoryId` = ?,`availableQuantity` = ?,`physicalStockGrams` = ?,`reservedStockGrams` = ?,`availableStockGrams` = ?,`lastStockAdjustment` = ?,`lastUpdatedBy` = ?,`lastUpdatedAt` = ? WHERE `id` = ?"

    /**
     * Placeholder indexes start at 1 and follow the order of the SET list, with index 51 kept for
     * the WHERE clause; a shifted index writes a value into the wrong column.
     */
    protected override fun bind(statement: SQLiteStatement, entity: InventoryItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.productType)
        // Weights and money amounts are Doubles, bound as floating-point values with no rounding
        // at this step.
        statement.bindDouble(4, entity.weightGrams)
        // Int counts are widened to Long for binding, which cannot overflow; a stockLevel of 25 is
        // stored as the integer 25.
        statement.bindLong(5, entity.stockLevel.toLong())
        statement.bindLong(6, entity.reservedStock.toLong())
        statement.bindText(7, entity.category)
        statement.bindText(8, entity.purity)
        statement.bindText(9, entity.description)
        statement.bindText(10, entity.productImageUrl)
        statement.bindLong(11, entity.openingStock.toLong())
        statement.bindLong(12, entity.addedStock.toLong())
        statement.bindLong(13, entity.soldStock.toLong())
        statement.bindLong(14, entity.availableStockVal.toLong())
        statement.bindDouble(15, entity.refiningChargeNpr)
        statement.bindDouble(16, entity.deliveryChargeNpr)
        statement.bindText(17, entity.status)
        statement.bindLong(18, entity.lowStockThreshold.toLong())
        statement.bindText(19, entity.brand)
        statement.bindText(20, entity.countryOfOrigin)
        statement.bindText(21, entity.productImagesCsv)
        statement.bindLong(22, entity.minOrderQty.toLong())
        statement.bindLong(23, entity.maxOrderQty.toLong())
        statement.bindDouble(24, entity.premiumNpr)
        statement.bindDouble(25, entity.sellingPriceNpr)
        // createdDate and lastUpdatedDate are already Long values and are bound as they are, with
        // no date conversion.
        statement.bindLong(26, entity.createdDate)
        statement.bindLong(27, entity.lastUpdatedDate)
        statement.bindText(28, entity.imageUrl)
        statement.bindText(29, entity.productId)
        statement.bindText(30, entity.metal)
        statement.bindText(31, entity.displayMetal)
        statement.bindText(32, entity.bullionProductType)
        statement.bindDouble(33, entity.makingCharge)
        statement.bindDouble(34, entity.refiningHandlingFee)
        statement.bindDouble(35, entity.deliveryCharge)
        statement.bindLong(36, entity.stockQuantity.toLong())
        statement.bindLong(37, entity.reservedQuantity.toLong())
        statement.bindLong(38, entity.soldQuantity.toLong())
        statement.bindLong(39, entity.displayOrder.toLong())
        statement.bindLong(40, entity.createdAt)
        statement.bindLong(41, entity.updatedAt)
        statement.bindText(42, entity.updatedBy)
        statement.bindText(43, entity.inventoryId)
        statement.bindLong(44, entity.availableQuantity.toLong())
        statement.bindDouble(45, entity.physicalStockGrams)
        statement.bindDouble(46, entity.reservedStockGrams)
        statement.bindDouble(47, entity.availableStockGrams)
        statement.bindDouble(48, entity.lastStockAdjustment)
        statement.bindText(49, entity.lastUpdatedBy)
        statement.bindLong(50, entity.lastUpdatedAt)
        // The same id goes into the WHERE clause, so the update touches only the row whose key
        // matches this entity.
        statement.bindText(51, entity.id)
    }
}
