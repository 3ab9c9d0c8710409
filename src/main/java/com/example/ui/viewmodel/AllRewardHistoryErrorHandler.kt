/*
 * Logs a reward-history flow exception and emits an empty list; emit suspends until the collector
 * accepts it.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.RewardHistoryEntry
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<RewardHistoryEntry>>.handleAllRewardHistoryError(e: Throwable) {
    Log.e("BViewModel", "allRewardHistory flow exception", e)
    emit(emptyList())
}
