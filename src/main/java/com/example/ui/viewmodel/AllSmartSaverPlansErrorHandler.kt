/*
 * Logs a smart-saver-plan flow error with its throwable, then emits an empty plan list downstream.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.SmartSaverPlan
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<SmartSaverPlan>>.handleAllSmartSaverPlansError(e: Throwable) {
    Log.e("BViewModel", "allSmartSaverPlans Flow error", e)
    emit(emptyList())
}
