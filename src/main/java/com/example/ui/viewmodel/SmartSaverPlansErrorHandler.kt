/*
 * Logs a failure of the smart saver plan flow and emits an empty list in its place.
 */
package com.example.ui.viewmodel

import android.util.Log

import com.example.data.model.SmartSaverPlan

import kotlinx.coroutines.flow.FlowCollector

internal class SmartSaverPlansErrorHandler {
    suspend operator fun FlowCollector<List<SmartSaverPlan>>.invoke(throwable: Throwable) {
        Log.e("BViewModel", "smartSaverPlans optional flow error", throwable)
        // Downstream then receives a value rather than the exception.
        emit(emptyList())
    }
}
