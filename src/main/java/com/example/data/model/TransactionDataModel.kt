/*
 * Holds one transaction record and turns its numbers and identifiers into display text: flags for
 * whether gold, silver or NPR amounts are above zero, four-decimal gram strings, and masked phone
 * numbers and ids. The instance helpers pass their own fields to the companion masking functions,
 * which also work on any raw string.
 */
package com.example.data.model

import java.math.BigDecimal
import java.math.RoundingMode

data class TransactionDataModel(
    val id: String,
    val dateString: String,
    val type: String,
    val metalName: String,
    val goldGrams: Double,
    val silverGrams: Double,
    val nprAmount: Double,
    val status: String,
    val senderPhone: String = "",
    val receiverPhone: String = "",
    val recipientName: String = "",
    val recipientMeroGoldId: String = ""
) {
    fun shouldShowGold(): Boolean = goldGrams > 0.0
    fun shouldShowSilver(): Boolean = silverGrams > 0.0
    fun shouldShowNpr(): Boolean = nprAmount > 0.0

    /**
     * BigDecimal(Double) takes the double's exact binary value before HALF_UP rounds it to four
     * places, so 1.23456 becomes "1.2346 g".
     */
    fun formatGoldGrams(): String = "${BigDecimal(goldGrams).setScale(4, RoundingMode.HALF_UP)} g"
    fun formatSilverGrams(): String = "${BigDecimal(silverGrams).setScale(4, RoundingMode.HALF_UP)} g"

    companion object {
        // Keeps the first two and last three digits; the country prefix is decided by the original input
        fun maskPhone(phone: String): String {
            if (phone.isEmpty()) return ""
            // Every "+977" and space is removed, so "+977 9812345678" and "9812345678" both clean
            // to "9812345678" and mask to the same digits.
            val clean = phone.replace("+977", "").replace(" ", "").trim()
            // Anything shorter than six characters after cleaning is returned as given, spaces and
            // prefix included.
            if (clean.length < 6) return phone
            val masked = if (phone.startsWith("+977") || phone.startsWith("9")) {
                "+977 ${clean.take(2)}******${clean.takeLast(3)}"
            } else {
                "${clean.take(2)}******${clean.takeLast(3)}"
            }
            return masked
        }
        
        fun maskMeroGoldId(id: String): String {
            if (id.isEmpty()) return ""
            val clean = id.replace("MG-", "").trim()
            // Ids under five characters after dropping "MG-" keep all of them behind the stars,
            // while "MG-123456" keeps only "3456".
            if (clean.length < 5) return "****$clean"
            return "****${clean.takeLast(4)}"
        }
    }

    fun maskedSenderPhone(): String = maskPhone(senderPhone)
    fun maskedReceiverPhone(): String = maskPhone(receiverPhone)
    fun maskedRecipientMeroGoldId(): String = maskMeroGoldId(recipientMeroGoldId)
}
