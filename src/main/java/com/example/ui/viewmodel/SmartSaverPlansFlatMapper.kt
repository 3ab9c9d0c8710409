/*
 * Forwards a user's smart saver plans from the repository into a collector.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class SmartSaverPlansFlatMapper(private val viewModel: BullionViewModel) {
    suspend fun invoke(collector: FlowCollector<Any?>, userId: String?) {
        // Null and empty ids both yield one empty list without touching the repository.
        val flow = if (userId.isNullOrEmpty()) {
            flowOf(emptyList())
        } else {
            // catch covers only upstream repository failures; exceptions thrown by the collector
            // still propagate.
            viewModel.repository.getSmartSaverPlans(userId).catch { throwable ->
                // Errors are logged and replaced by an empty plan list
                SmartSaverPlansErrorHandler().run { invoke(throwable) }
            }
        }
        collector.emitAll(flow)
    }
}
