/*
 * Reports success to the callback with text naming the new status.
 */
package com.example.ui.viewmodel

internal fun businessKycStatusSuccess(onComplete: (Boolean, String) -> Unit, newStatus: String) {
    onComplete(true, "Dealer profile status updated to $newStatus successfully.")
}
