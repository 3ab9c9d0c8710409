/*
 * Forwards a user's redemption orders from the view model's repository into a collector.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class RedemptionOrdersFlatMapper(private val viewModel: BullionViewModel) {
    suspend fun invoke(collector: FlowCollector<Any?>, userId: String?) {
        // Null short-circuits to a single empty list; any non-null id, even blank, is queried.
        val flow = if (userId == null) flowOf(emptyList()) else viewModel.repository.getRedemptionOrdersForUser(userId)
        collector.emitAll(flow)
    }
}
