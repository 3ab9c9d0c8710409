/*
 * Collects a flow of ledger entry lists into a Compose mutable state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.SmartSaverLedgerEntry
import kotlinx.coroutines.flow.FlowCollector

internal class PlanLedgerCollector(
    private val planLedgerState: MutableState<List<SmartSaverLedgerEntry>>
) : FlowCollector<List<SmartSaverLedgerEntry>> {

    override suspend fun emit(value: List<SmartSaverLedgerEntry>) {
        // Replaces the whole list on each emission, so earlier values are not kept.
        planLedgerState.value = value
    }
}
