/*
 * Holds one reward balance change for a phone number: grams changed and the resulting balance.
 */
package com.example.data.model

data class RewardHistoryEntry(
    var id: Int = 0,
    var phoneNumber: String = "",
    var dateTimeMillis: Long = 0,
    var metalType: String = "",
    var changeType: String = "",
    var amountGrams: Double = 0.0,
    var balanceAfterGrams: Double = 0.0,
    var note: String = ""
)
