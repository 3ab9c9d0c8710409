package com.example.data.repository

import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.NotificationEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class BullionRepository(private val bullionDao: BullionDao) {

    
    suspend fun createNotificationObject(userId: String, title: String, message: String, type: String, category: String? = null, priority: String? = null, sourceModule: String? = null, relatedTransactionId: String? = null, relatedPlanId: String? = null, relatedVaultId: String? = null, relatedOrderId: String? = null, recipientPhone: String? = null, recipientUserId: String? = null, createdBy: String? = null, broadcastId: String? = null, deliveryStatus: String? = null): NotificationEntry {
        // Id is the last 8 digits of the epoch millis plus "_" and a random 10..99, e.g.
        // 1700000123456 gives "123456_57". The millis part repeats every 100,000,000 ms.
        val refId = ((System.currentTimeMillis() % 100000000L).toString() + "_" + ((10..99).random()))
        val now = System.currentTimeMillis()
        
        // A new formatter on each call, since SimpleDateFormat holds mutable state. Locale.US
        // keeps the digits ASCII, and 'UTC' is printed literally.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val formattedTimestamp = sdf.format(Date(now))
        
        // Automatic category resolution based on type keyword rules
        val resolvedCategory = category ?: when {
            // The first matching branch wins, so "VAULT_PIN_RESET" becomes WEALTH_VAULT, not
            // SECURITY. startsWith checks are case-sensitive; contains checks ignore case.
            type == "SMART_SAVER" || type.contains("SIP", true) || type.contains("SAVER", true) || type.startsWith("AUTO_DEBIT") -> "SMART_SAVER"
            type == "WEALTH_VAULT" || type.contains("VAULT", true) || type.startsWith("VAULT") -> "WEALTH_VAULT"
            type.startsWith("KYC") -> "KYC"
            type.startsWith("DEPOSIT") || type.startsWith("WITHDRAW") || type.contains("WALLET", true) -> "TRANSACTION"
            type.contains("BULLION", true) || type.contains("PHYSICAL", true) || type.contains("DELIVERY", true) -> "ORDER"
            type.startsWith("REFERRAL") || type.contains("REFERRAL", true) -> "TRANSACTION"
            type.startsWith("SECURITY") || type.contains("SECURITY", true) || type.contains("LOGIN", true) || type.contains("DEVICE", true) || type.contains("PIN", true) -> "SECURITY"
            userId == "ADMIN" || type.contains("ADMIN", true) -> "SYSTEM"
            else -> "SYSTEM"
        }
        
        // Same order as the category rules, but deposit/wallet types map to WALLET here and
        // TRANSACTION there. Keep both chains aligned when adding types.
        val resolvedSourceModule = sourceModule ?: when {
            type == "SMART_SAVER" || type.contains("SIP", true) || type.contains("SAVER", true) || type.startsWith("AUTO_DEBIT") -> "SMART_SAVER"
            type == "WEALTH_VAULT" || type.contains("VAULT", true) || type.startsWith("VAULT") -> "WEALTH_VAULT"
            type.startsWith("KYC") -> "KYC"
            type.startsWith("DEPOSIT") || type.startsWith("WITHDRAW") || type.contains("WALLET", true) -> "WALLET"
            type.contains("BULLION", true) || type.contains("PHYSICAL", true) || type.contains("DELIVERY", true) -> "BULLION"
            type.startsWith("REFERRAL") || type.contains("REFERRAL", true) -> "REFERRAL"
            type.startsWith("SECURITY") || type.contains("SECURITY", true) || type.contains("LOGIN", true) || type.contains("DEVICE", true) || type.contains("PIN", true) -> "SECURITY"
            userId == "ADMIN" || type.contains("ADMIN", true) -> "SYSTEM"
            else -> "SYSTEM"
        }

        // Uppercasing makes the keyword match case-insensitive, e.g. "login_failed" gives HIGH.
        val resolvedPriority = priority ?: if (type.uppercase().contains("CRITICAL") || type.uppercase().contains("SECURITY") || type.uppercase().contains("FAILED") || type.uppercase().contains("ALERT")) "HIGH" else "NORMAL"
        
        // A failed or empty profile lookup leaves the name blank and does not stop the
        // notification.
        var userName = ""
        try {
            val profile = bullionDao.getUserProfileDirect(userId)
            if (profile != null) {
                userName = profile.fullName
            }
        } catch (e: Exception) {}
        
        return NotificationEntry(
            id = refId,
            userId = userId,
            title = title,
            message = message,
            type = type,
            isRead = false,
            timestamp = now,
            indexId = refId,
            userName = if (userId != "ADMIN" && userId != "PUBLIC" && userId != "ALL") userId else "",
            userFullName = userName,
            category = resolvedCategory,
            priority = resolvedPriority,
            isBroadcast = false,
            createdAt = now,
            createdAtFormatted = formattedTimestamp,
            sourceModule = resolvedSourceModule,
            relatedTransactionId = relatedTransactionId ?: "",
            relatedPlanId = relatedPlanId ?: "",
            relatedVaultId = relatedVaultId ?: "",
            relatedOrderId = relatedOrderId ?: "",
            recipientPhone = recipientPhone ?: (if (userId != "ADMIN" && userId != "PUBLIC" && userId != "ALL") userId else ""),
            recipientUserId = recipientUserId ?: "",
            createdBy = createdBy ?: "SYSTEM",
            broadcastId = broadcastId ?: "",
            deliveryStatus = deliveryStatus ?: "PENDING"
        )
    }

    fun createAuditLogObject(adminName: String, action: String, oldValue: String, newValue: String): AuditLogEntry {
        // millis % 100,000,000 is below Int.MAX_VALUE, so the cast never overflows. With no random
        // part, two logs in the same millisecond share an id.
        val refHash = (System.currentTimeMillis() % 100000000L).toInt()
        return AuditLogEntry(
            id = refHash,
            username = adminName,
            action = action,
            date = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date()),
            time = java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).format(java.util.Date()),
            oldValue = oldValue,
            newValue = newValue,
            indexId = refHash.toString(),
            timestamp = System.currentTimeMillis()
        ).syncFields()
    }
}
