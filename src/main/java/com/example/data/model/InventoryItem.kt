/*
 * InventoryItem holds one stock record in which many values are duplicated under alternate names.
 * syncFields copies each non-empty or non-zero value into its empty or zero counterpart. It then
 * recomputes the unit and gram totals from stockLevel, reservedStock, soldStock and weightGrams,
 * and rewrites status. The availability helpers subtract reservedStock from stockLevel directly,
 * so their results do not depend on syncFields having run. syncFields changes the instance in
 * place and returns it, so calls can be chained.
 */
package com.example.data.model

/**
 * Inventory item record. Several values exist under two field names; [syncFields] keeps them aligned.
 */
data class InventoryItem(
    // Primary IDs & SKUs
    var id: String = "",
    var name: String = "",
    var productType: String = "",
    var weightGrams: Double = 0.0,
    
    // Core Stocks
    var stockLevel: Int = 0,            // Physical stock units (integer count)
    var reservedStock: Int = 0,         // Reserved units
    
    // Specification & Description
    var category: String = "",          // "Coin", "Bar", etc.
    var purity: String = "",
    var description: String = "",
    var productImageUrl: String = "",
    
    // Operational Stock Matrices
    var openingStock: Int = 0,
    var addedStock: Int = 0,
    var soldStock: Int = 0,
    var availableStockVal: Int = 0,
    
    // Business / Transaction Billing Specs
    var refiningChargeNpr: Double = 0.0,
    var deliveryChargeNpr: Double = 0.0,
    var status: String = "ACTIVE",      // INACTIVE / ACTIVE / HIDDEN / OUT_OF_STOCK
    
    // Display Attributes
    var lowStockThreshold: Int = 10,
    var brand: String = "Northwind",
    var countryOfOrigin: String = "Nepal",
    var productImagesCsv: String = "",
    var minOrderQty: Int = 1,
    var maxOrderQty: Int = 10,
    var premiumNpr: Double = 0.0,
    var sellingPriceNpr: Double = 0.0,
    var createdDate: Long = 0L,
    var lastUpdatedDate: Long = 0L,

    // ──────────────────────────────────────────────────────────────
    // Alternate field names, kept in sync by syncFields()
    // ──────────────────────────────────────────────────────────────
    var imageUrl: String = "",
    var productId: String = "",
    var metal: String = "",             // "GOLD" / "SILVER"
    var displayMetal: String = "",      // "Gold" / "Silver"
    var bullionProductType: String = "", // "COIN" / "BAR"
    var makingCharge: Double = 0.0,
    var refiningHandlingFee: Double = 0.0,
    var deliveryCharge: Double = 0.0,
    var stockQuantity: Int = 0,
    var reservedQuantity: Int = 0,
    var soldQuantity: Int = 0,
    var displayOrder: Int = 0,
    var createdAt: Long = 0L,
    var updatedAt: Long = 0L,
    var updatedBy: String = "",
    
    var inventoryId: String = "",
    var availableQuantity: Int = 0,
    var physicalStockGrams: Double = 0.0,
    var reservedStockGrams: Double = 0.0,
    var availableStockGrams: Double = 0.0,
    var lastStockAdjustment: Double = 0.0,
    var lastUpdatedBy: String = "",
    var lastUpdatedAt: Long = 0L
) {
    // The result comes from the core fields, not from availableStockVal or availableQuantity, and
    // can be negative: 3 in stock with 5 reserved gives -2.
    fun getAvailableStockValue(): Int {
        return stockLevel - reservedStock
    }

    fun getAvailableStock(): Int {
        return getAvailableStockValue()
    }

    // The comparison is strict, so with the default threshold of 10, exactly 10 available is not
    // low but 9 is.
    fun isLowStock(): Boolean {
        return getAvailableStockValue() < lowStockThreshold
    }

    /**
     * Fills empty alternate fields from their counterparts, recomputes derived stock values
     * and normalizes the status.
     */
    fun syncFields(): InventoryItem {
        // Sync ID/productId
        if (id.isEmpty() && productId.isNotEmpty()) id = productId
        // productId is checked first, so when id is empty and both productId and inventoryId are
        // set, productId wins.
        if (id.isEmpty() && inventoryId.isNotEmpty()) id = inventoryId
        // Once id is settled it fills both alternate IDs; if all three start empty, all three stay
        // empty.
        if (productId.isEmpty() && id.isNotEmpty()) productId = id
        if (inventoryId.isEmpty() && id.isNotEmpty()) inventoryId = id

        // Sync productType/metal
        if (productType.isEmpty() && metal.isNotEmpty()) productType = metal
        // metal receives an upper-cased copy of productType, while a productType copied from metal
        // keeps metal's case.
        if (metal.isEmpty() && productType.isNotEmpty()) metal = productType.uppercase()
        if (displayMetal.isEmpty() && metal.isNotEmpty()) {
            // The check is case-sensitive and anything other than "GOLD" shows as "Silver", so
            // "PLATINUM" becomes "Silver".
            displayMetal = if (metal == "GOLD") "Gold" else "Silver"
        }

        // Sync Category / Bullion Type
        if (category.isEmpty() && bullionProductType.isNotEmpty()) {
            // Unknown types are copied unchanged, so "ROUND" stays "ROUND".
            category = when (bullionProductType.uppercase()) {
                "COIN" -> "Coin"
                "BAR" -> "Bar"
                else -> bullionProductType
            }
        }
        if (bullionProductType.isEmpty() && category.isNotEmpty()) {
            // Unknown categories are upper-cased, so "Round" becomes "ROUND".
            bullionProductType = when (category.lowercase()) {
                "coin" -> "COIN"
                "bar" -> "BAR"
                else -> category.uppercase()
            }
        }

        // Sync Image URL
        if (imageUrl.isEmpty() && productImageUrl.isNotEmpty()) imageUrl = productImageUrl
        if (productImageUrl.isEmpty() && imageUrl.isNotEmpty()) productImageUrl = imageUrl

        // Sync charges
        if (makingCharge == 0.0 && refiningChargeNpr != 0.0) makingCharge = refiningChargeNpr
        // Zero counts as unset here, so a real 0.0 charge is replaced by a non-zero counterpart.
        if (refiningChargeNpr == 0.0 && makingCharge != 0.0) refiningChargeNpr = makingCharge
        // This runs after refiningChargeNpr may have been filled from makingCharge on the line
        // above, so the order of these two lines decides the fee.
        if (refiningHandlingFee == 0.0 && refiningChargeNpr != 0.0) refiningHandlingFee = refiningChargeNpr

        if (deliveryCharge == 0.0 && deliveryChargeNpr != 0.0) deliveryCharge = deliveryChargeNpr
        if (deliveryChargeNpr == 0.0 && deliveryCharge != 0.0) deliveryChargeNpr = deliveryCharge

        // Sync stock quantities
        stockQuantity = stockLevel
        // These fields are overwritten every time from the core stock fields, so earlier edits
        // made to the quantity fields are discarded.
        reservedQuantity = reservedStock
        soldQuantity = soldStock
        availableQuantity = stockLevel - reservedStock
        availableStockVal = availableQuantity

        // Sync grams
        physicalStockGrams = stockLevel * weightGrams
        reservedStockGrams = reservedStock * weightGrams
        availableStockGrams = (stockLevel - reservedStock) * weightGrams

        // Sync dates
        if (createdDate == 0L && createdAt != 0L) createdDate = createdAt
        if (createdAt == 0L && createdDate != 0L) createdAt = createdDate
        if (lastUpdatedDate == 0L && updatedAt != 0L) lastUpdatedDate = updatedAt
        if (updatedAt == 0L && lastUpdatedDate != 0L) updatedAt = lastUpdatedDate
        // This runs after updatedAt may have been filled from lastUpdatedDate, so lastUpdatedAt
        // can end up holding that value.
        if (lastUpdatedAt == 0L && updatedAt != 0L) lastUpdatedAt = updatedAt

        // Sync statuses
        if (status.uppercase() == "HIDDEN" || status.uppercase() == "INACTIVE") {
            // HIDDEN and INACTIVE both become HIDDEN whatever the stock level.
            status = "HIDDEN"
        } else if (stockLevel <= 0) {
            // The check uses stockLevel, not available units, so a fully reserved item stays
            // ACTIVE, and an OUT_OF_STOCK item turns ACTIVE again once stockLevel is positive.
            status = "OUT_OF_STOCK"
        } else {
            status = "ACTIVE"
        }

        // Sync Audit Logs
        if (updatedBy.isEmpty() && lastUpdatedBy.isNotEmpty()) {
            updatedBy = lastUpdatedBy
        }
        if (lastUpdatedBy.isEmpty() && updatedBy.isNotEmpty()) {
            lastUpdatedBy = updatedBy
        }
        // When neither audit name is set, both are set to "Admin".
        if (updatedBy.isEmpty()) {
            updatedBy = "Admin"
            lastUpdatedBy = "Admin"
        }

        // The receiver itself is returned, not a copy.
        return this
    }
}
