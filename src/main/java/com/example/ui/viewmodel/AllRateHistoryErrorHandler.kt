/*
 * Logs a rate-history flow error, then emits an empty list so collectors receive no entries.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.RateHistoryEntry
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<RateHistoryEntry>>.handleAllRateHistoryError(e: Throwable) {
    Log.e("BViewModel", "allRateHistory flow exception", e)
    emit(emptyList())
}
