/*
 * Forwards a user's vaults from the view model's repository into a collector.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class VaultsFlatMapper(private val viewModel: BullionViewModel) {
    suspend fun invoke(collector: FlowCollector<Any?>, userId: String?) {
        // A null id gives one empty list; every other id goes to the repository.
        val flow = if (userId == null) flowOf(emptyList()) else viewModel.repository.getVaultsForUser(userId)
        collector.emitAll(flow)
    }
}
