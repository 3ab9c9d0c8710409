/*
 * Turns a failed vault-list flow into a logged error and one empty list emitted to the collector.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.VaultItem
import kotlinx.coroutines.flow.FlowCollector

internal class AllVaultsErrorHandler {
    suspend fun invoke(collector: FlowCollector<List<VaultItem>>, e: Throwable) {
        Log.e("BViewModel", "allVaults flow exception", e)
        collector.emit(emptyList())
    }
}
