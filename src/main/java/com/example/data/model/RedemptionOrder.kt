/*
 * Reconciles two overlapping sets of fields that describe the same redemption order, such as
 * phoneNumber and customerPhone, grams and weightGrams, or orderStatus and status. syncFields
 * changes the object in place. Each pair is copied in whichever direction has a value, so code
 * that reads either set gets the same data.
 */
package com.example.data.model

/**
 * Empty strings and zero numbers mean "unset" to syncFields, so a real zero charge cannot be told
 * apart from a missing one. Because this is a data class, equality covers every field, and calling
 * syncFields can change it.
 */
data class RedemptionOrder(
    var id: Int = 0,

    var phoneNumber: String = "",
    var dateTimeMillis: Long = 0L,
    var product: String = "",
    var metalType: String = "",
    var grams: Double = 0.0,
    var metalValueNpr: Double = 0.0,
    var serviceChargeNpr: Double = 0.0,
    var deliveryChargeNpr: Double = 0.0,
    var totalCostNpr: Double = 0.0,
    var deliveryAddress: String = "",
    var orderStatus: String = "", // "Pending Review", "Approved", "Rejected", "Processing", "Shipped", "Delivered", "Cancelled"
    var orderType: String = "Redeemed From Holdings",
    var paymentMethod: String? = null,
    var trackingNumber: String? = null,
    var adminNotes: String? = null,

    var orderId: String = "",
    var userId: String = "",
    var firebaseUid: String = "",
    var customerPhone: String = "",
    var customerName: String = "",
    var customerMeroGoldId: String = "",
    
    var productId: String = "",
    var productName: String = "",
    var metal: String = "",
    var productType: String = "",
    var purity: String = "",
    var weightGrams: Double = 0.0,
    var quantity: Int = 0,
    var productImageUrl: String = "",
    
    var bullionValueNpr: Double = 0.0,
    var makingCharge: Double = 0.0,
    var refiningHandlingFee: Double = 0.0,
    var deliveryCharge: Double = 0.0,
    var totalAmount: Double = 0.0,
    
    var contactNumber: String = "",
    var courierName: String = "",
    var dispatchedAt: Long = 0L,
    var deliveredAt: Long = 0L,
    var status: String = "", // "PENDING", "APPROVED", "PACKED", "DISPATCHED", "DELIVERED", "REJECTED", "CANCELLED"
    var paymentStatus: String = "PENDING",
    var deliveryStatus: String = "PENDING",
    var createdAt: Long = 0L,
    var updatedAt: Long = 0L,
    var approvedBy: String = "",
    var approvedAt: Long = 0L,
    var rejectedReason: String = "",
    var adminNote: String = ""
) {
    // Fills each empty field from its counterpart so both field sets carry the same values.
    fun syncFields(): RedemptionOrder {
        if (orderId.isEmpty()) orderId = id.toString()
        if (userId.isEmpty() && phoneNumber.isNotEmpty()) userId = phoneNumber
        if (firebaseUid.isEmpty() && phoneNumber.isNotEmpty()) firebaseUid = phoneNumber
        if (customerPhone.isEmpty() && phoneNumber.isNotEmpty()) customerPhone = phoneNumber
        if (phoneNumber.isEmpty() && customerPhone.isNotEmpty()) phoneNumber = customerPhone
        
        // In each two-way pair, nothing changes when both sides already hold values, even if they
        // differ.
        if (productName.isEmpty() && product.isNotEmpty()) productName = product
        if (product.isEmpty() && productName.isNotEmpty()) product = productName
        
        if (metal.isEmpty() && metalType.isNotEmpty()) metal = metalType
        if (metalType.isEmpty() && metal.isNotEmpty()) metalType = metal
        
        if (weightGrams == 0.0 && grams != 0.0) weightGrams = grams
        if (grams == 0.0 && weightGrams != 0.0) grams = weightGrams
        
        // A quantity of 0 means unset, so it becomes 1.
        if (quantity == 0) quantity = 1
        
        if (bullionValueNpr == 0.0 && metalValueNpr != 0.0) bullionValueNpr = metalValueNpr
        if (metalValueNpr == 0.0 && bullionValueNpr != 0.0) metalValueNpr = bullionValueNpr
        
        if (refiningHandlingFee == 0.0 && serviceChargeNpr != 0.0) refiningHandlingFee = serviceChargeNpr
        if (serviceChargeNpr == 0.0 && refiningHandlingFee != 0.0) serviceChargeNpr = refiningHandlingFee
        
        if (makingCharge == 0.0 && refiningHandlingFee != 0.0) makingCharge = refiningHandlingFee
        
        if (deliveryCharge == 0.0 && deliveryChargeNpr != 0.0) deliveryCharge = deliveryChargeNpr
        if (deliveryChargeNpr == 0.0 && deliveryCharge != 0.0) deliveryChargeNpr = deliveryCharge
        
        if (totalAmount == 0.0 && totalCostNpr != 0.0) totalAmount = totalCostNpr
        if (totalCostNpr == 0.0 && totalAmount != 0.0) totalCostNpr = totalAmount
        
        if (contactNumber.isEmpty() && customerPhone.isNotEmpty()) contactNumber = customerPhone
        
        // The match ignores case, so "Shipped" maps to "DISPATCHED". An unknown value such as "On
        // Hold" becomes "ON HOLD".
        val lowerStatus = orderStatus.lowercase()
        if (status.isEmpty() && orderStatus.isNotEmpty()) {
            status = when (lowerStatus) {
                "pending review", "pending", "pending_review" -> "PENDING"
                "approved" -> "APPROVED"
                "rejected" -> "REJECTED"
                "processing", "packed" -> "PACKED"
                "shipped", "dispatched" -> "DISPATCHED"
                "delivered" -> "DELIVERED"
                "cancelled" -> "CANCELLED"
                else -> orderStatus.uppercase()
            }
        }
        
        if (orderStatus.isEmpty() && status.isNotEmpty()) {
            orderStatus = when (status.uppercase()) {
                "PENDING" -> "Pending Review"
                "APPROVED" -> "Approved"
                "REJECTED" -> "Rejected"
                "PACKED" -> "Processing"
                "DISPATCHED" -> "Shipped"
                "DELIVERED" -> "Delivered"
                "CANCELLED" -> "Cancelled"
                else -> status
            }
        }
        
        if (createdAt == 0L && dateTimeMillis != 0L) createdAt = dateTimeMillis
        if (dateTimeMillis == 0L && createdAt != 0L) dateTimeMillis = createdAt
        // updatedAt is stamped only when it is zero, so an existing timestamp is not refreshed.
        if (updatedAt == 0L) updatedAt = System.currentTimeMillis()
        
        if (adminNote.isEmpty() && !adminNotes.isNullOrEmpty()) {
            // adminNotes is a nullable var, so the elvis operator is still needed here after the
            // check.
            adminNote = adminNotes ?: ""
        }
        // An existing adminNotes value is kept as is
        if (adminNotes.isNullOrEmpty() && adminNote.isNotEmpty()) {
            adminNotes = adminNote
        }
        
        // The same instance is returned, so calls can be chained after construction.
        return this
    }
}
