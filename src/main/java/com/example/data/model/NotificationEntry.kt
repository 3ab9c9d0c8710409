/*
 * Holds one notification record as read from or written to Firestore, with its text, read flags,
 * timestamps, priority, delivery status and optional links to related records, all as plain
 * strings, booleans and longs.
 */
package com.example.data.model

import com.google.firebase.firestore.Exclude

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor for Firestore to
 * use; a document missing priority or deliveryStatus comes back as "NORMAL" or "PENDING".
 */
data class NotificationEntry(
    var id: String = "",
    var userId: String = "",
    var title: String = "",
    var message: String = "",
    var type: String = "",
    var isReadStatus: Boolean = false,
    var timestamp: Long = 0L,
    var notificationId: String = "",
    var phoneNumber: String = "",
    var customerName: String = "",
    var category: String = "",
    var actionType: String = "",
    var actionData: String = "",
    var isAlreadyRead: Boolean = false,
    var createdAt: Long = 0L,
    var timestampReadable: String = "",
    var priority: String = "NORMAL",
    var sourceModule: String = "",
    var relatedTransactionId: String = "",
    var relatedPlanId: String = "",
    var relatedVaultId: String = "",
    var relatedOrderId: String = "",
    var relatedRequestId: String = "",
    var recipientPhone: String = "",
    var recipientUserId: String = "",
    var createdBy: String = "",
    var broadcastId: String = "",
    var deliveryStatus: String = "PENDING"
) {
    // Read-only aliases: isRead mirrors isAlreadyRead, read mirrors isReadStatus. Both getters map to
    // the Firestore name "read", so neither is stored.
    @get:Exclude
    val isRead: Boolean get() = isAlreadyRead
    /**
     * Nothing here keeps isReadStatus and isAlreadyRead in step, so read and isRead can disagree.
     */
    @get:Exclude
    val read: Boolean get() = isReadStatus
}
