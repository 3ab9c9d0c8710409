/*
 * Passes the stored exception to onComplete, wrapped as a failed Result.
 */
package com.example.ui.viewmodel

internal class AllocateCorporateRewardsFailure(
    private val onComplete: ((Result<String>) -> Unit),
    private val e: Exception
) {
    suspend fun invoke() {
        onComplete(Result.failure(e))
    }
}
