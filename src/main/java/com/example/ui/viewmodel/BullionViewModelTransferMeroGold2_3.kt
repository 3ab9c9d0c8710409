/*
 * Reports a transfer failure through onResult with a fixed message saying the sender needs KYC
 * approval.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelTransferMeroGold2_3(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Sender must be KYC Approved to make a transfer")
}
