/*
 * Does the same as SmartSaverPlanDetailAction: stores this plan as the selected plan for detail
 * when invoked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.SmartSaverPlan

internal class SmartSaverPlanDetailSecondaryAction(
    private val plan: SmartSaverPlan,
    private val selectedPlanForDetail: MutableState<SmartSaverPlan?>
) : () -> Unit {
    override fun invoke() {
        selectedPlanForDetail.value = plan
    }
}
