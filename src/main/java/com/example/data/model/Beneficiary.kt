package com.example.data.model

/**
 * Every field has a default, so the class can be built with no arguments. accountType starts as
 * "PERSONAL" when none is given.
 */
data class Beneficiary(
    var id: Int = 0,
    var senderPhone: String = "", // the customer who added this beneficiary
    var nickname: String = "", // custom name
    var beneficiaryName: String = "", // actual account name
    var beneficiaryMeroGoldId: String = "", // MeroGold account ID
    var beneficiaryPhone: String = "", // registered phone number
    var accountType: String = "PERSONAL",
    var addedDate: String = "", // formatted date string
    var lastTransactionDate: String = "", // formatted date string
    var isFavorite: Boolean = false // tracks whether beneficiary is marked as favorite
)
