/*
 * Reports a failed transfer from the repository's FinancialCallableException, using its message or
 * a fixed fallback when it is null.
 */
package com.example.ui.viewmodel

import com.example.data.repository.BullionRepository

suspend
fun bullionViewModelTransferMeroGold2_11(onResult: (Boolean, String) -> Unit, e: BullionRepository.FinancialCallableException) {
    onResult(false, e.message ?: "Transfer service could not complete the request.")
}
