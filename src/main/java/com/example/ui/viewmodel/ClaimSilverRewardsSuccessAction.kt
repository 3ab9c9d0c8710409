/*
 * Wraps a success callback that each run call invokes once.
 */
package com.example.ui.viewmodel

class ClaimSilverRewardsSuccessAction(
    private val onSuccess: () -> Unit
) {
    fun run() {
        onSuccess()
    }
}
