/*
 * Reports a transfer failure through onResult with a fixed message about a frozen or restricted
 * account.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelTransferMeroGold2_4(onResult: (Boolean, String) -> Unit) {
    onResult(false, "Your account is frozen or restricted")
}
