/*
 * Reports failure (false) when sender and recipient are the same account.
 */
package com.example.ui.viewmodel

suspend fun BullionViewModel.rejectSelfTransfer(onResult: (Boolean, String) -> Unit) {
    onResult(false, "You cannot transfer to yourself")
}
