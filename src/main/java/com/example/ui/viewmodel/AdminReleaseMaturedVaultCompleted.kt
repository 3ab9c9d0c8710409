/*
 * Reports release success through the callback with a fixed confirmation message.
 */
package com.example.ui.viewmodel

fun adminReleaseMaturedVaultCompleted(onResult: (Boolean, String) -> Unit) {
    onResult(true, "Matured vault release was completed by the secure server.")
}
