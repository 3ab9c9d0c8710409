/*
 * Calls onResult with true and a fixed early-closure completion message.
 */
package com.example.ui.viewmodel

internal class ApproveEarlyClosureSuccess(
    private val onResult: ((Boolean, String?) -> Unit)
) {
    suspend fun invoke() {
        onResult(true, "Early closure was completed by the secure server.")
    }
}
