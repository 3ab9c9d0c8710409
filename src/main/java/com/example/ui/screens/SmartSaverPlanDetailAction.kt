/*
 * Selects this plan for the detail view by writing it into the shared selected-plan state when
 * invoked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.SmartSaverPlan

internal class SmartSaverPlanDetailAction(
    private val plan: SmartSaverPlan,
    private val selectedPlanForDetail: MutableState<SmartSaverPlan?>
) : () -> Unit {
    override fun invoke() {
        selectedPlanForDetail.value = plan
    }
}
