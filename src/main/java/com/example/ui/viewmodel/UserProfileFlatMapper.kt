/*
 * Forwards a user's profile into a collector, running the view model's profile action on each
 * value first.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

internal class UserProfileFlatMapper(private val viewModel: BullionViewModel) {
    suspend fun invoke(collector: FlowCollector<Any?>, userId: String?) {
        // A null id emits a single null rather than an empty list.
        val flow = if (userId == null) flowOf(null) else viewModel.repository.getUserProfile(userId).onEach(viewModel.userProfileAction())
        collector.emitAll(flow)
    }
}
