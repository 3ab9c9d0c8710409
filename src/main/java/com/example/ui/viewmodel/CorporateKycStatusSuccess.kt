/*
 * Passes true and text naming the new corporate status to the callback.
 */
package com.example.ui.viewmodel

internal fun corporateKycStatusSuccess(onComplete: (Boolean, String) -> Unit, newStatus: String) {
    onComplete(true, "Corporate status updated to $newStatus.")
}
