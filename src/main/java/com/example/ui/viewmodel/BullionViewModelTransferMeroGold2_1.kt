/*
 * Rejects a transfer through onResult with a fixed "not logged in" failure message.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelTransferMeroGold2_1(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Not logged in")
}
