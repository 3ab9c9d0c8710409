/*
 * Invoking this object calls the stored success callback with no arguments.
 */
package com.example.ui.viewmodel

internal class ClaimGoldRewardsSuccess(
    private val onSuccess: () -> Unit
) {
    suspend operator fun invoke() {
        onSuccess()
    }
}
