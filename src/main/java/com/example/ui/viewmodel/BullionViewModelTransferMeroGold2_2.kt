/*
 * Reports a transfer failure through onResult with a fixed "sender profile not found" message.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelTransferMeroGold2_2(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Sender profile not found")
}
