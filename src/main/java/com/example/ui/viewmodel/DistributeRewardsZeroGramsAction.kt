/*
 * Sends a failure result with the zero-grams message to the callback.
 */
package com.example.ui.viewmodel

class DistributeRewardsZeroGramsAction(
    private val onResult: (Boolean, String) -> Unit
) {
    fun run() {
        onResult(false, "Reward grams must be greater than zero")
    }
}
