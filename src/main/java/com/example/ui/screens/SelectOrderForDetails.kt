/*
 * When invoked, this callback stores its fixed order in the given state, which selects that order
 * for its details.
 */
package com.example.ui.screens

import com.example.data.model.RedemptionOrder

private class SelectOrderForDetails(
    private val order: RedemptionOrder,
    private val state: androidx.compose.runtime.MutableState<RedemptionOrder?>
) : Function0<Unit> {
    override fun invoke() {
        state.value = order
    }
}
