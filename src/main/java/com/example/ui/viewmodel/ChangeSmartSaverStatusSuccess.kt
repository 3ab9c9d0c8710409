/*
 * Reports success as true plus a message naming newStatus, e.g. "active" gives "...status to
 * active."
 */
package com.example.ui.viewmodel

internal class ChangeSmartSaverStatusSuccess(
    private val onResult: ((Boolean, String?) -> Unit),
    private val newStatus: String
) {
    suspend fun invoke() {
        onResult(true, "Successfully updated status to " + newStatus + ".")
    }
}
