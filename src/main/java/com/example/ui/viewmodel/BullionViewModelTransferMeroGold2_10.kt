/*
 * Reports a completed transfer with the amount, metal and receiver's full name; for example, 2.5
 * and "gold" give "2.5 g of gold".
 */
package com.example.ui.viewmodel

import com.example.data.model.UserProfile

suspend
fun bullionViewModelTransferMeroGold2_10(onResult: (Boolean, String) -> Unit, amountGrams: Double, metalType: String, receiver: UserProfile) {
    onResult(true, "Successfully transferred $amountGrams g of $metalType to ${receiver.fullName}!")
}
