/*
 * Reports a failed silver transfer (false) through onResult, with a message showing the total
 * deduction beside the amount and percentage fee.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.insufficientSilverBalance(
    onResult: (Boolean, String) -> Unit,
    totalDeduction: Double,
    amountGrams: Double,
    feePercent: Double,
    feeAmount: Double
) {
    onResult(false, "Insufficient Silver balance. Transfer requires ${totalDeduction} g (Amount: $amountGrams g + ${feePercent}% Fee: $feeAmount g)")
}
