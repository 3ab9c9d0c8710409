/*
 * Wraps six Compose state holders as a (Boolean, String) callback that forwards every call to
 * updateCorporateRewards.
 */
package com.example.ui.screens

class AdminCorporateRewardsLambda(
    private val state0: androidx.compose.runtime.MutableState<Any>,
    private val state1: androidx.compose.runtime.MutableState<Any>,
    private val state2: androidx.compose.runtime.MutableState<Any>,
    private val state3: androidx.compose.runtime.MutableState<Any>,
    private val state4: androidx.compose.runtime.MutableState<Any>,
    private val state5: androidx.compose.runtime.MutableState<Any>
) : (Boolean, String) -> Unit {
    override fun invoke(p1: Boolean, p2: String) {
        // The states are passed in constructor order, followed by the flag and then the text.
        updateCorporateRewards(state0, state1, state2, state3, state4, state5, p1, p2)
    }
}
