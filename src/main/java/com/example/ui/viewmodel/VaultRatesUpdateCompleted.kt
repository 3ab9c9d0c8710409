/*
 * Sends the callback a fixed confirmation that the vault rates were updated.
 */
package com.example.ui.viewmodel

fun vaultRatesUpdateCompleted(onCompleted: (String) -> Unit) {
    onCompleted("Successfully updated Vault rates.")
}
