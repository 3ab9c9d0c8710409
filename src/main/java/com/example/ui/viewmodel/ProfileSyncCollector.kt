/*
 * For each emitted profile, starts repository syncing for its phone number and role, or, on null,
 * stops syncing and records a deferred-listener debug event.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileSyncCollector(private val viewModel: BullionViewModel) :
    FlowCollector<UserProfile?> {
    override suspend fun emit(profile: UserProfile?) {
        if (profile != null) {
            viewModel.repository.startSyncing(profile.phoneNumber, profile.role)
        } else {
            viewModel.repository.stopSyncing()
            viewModel.debugCustomerAuth(
                event = "listener_start_deferred",
                fields = mapOf("reason" to "customer_profile_not_authorized")
            )
        }
    }

}
