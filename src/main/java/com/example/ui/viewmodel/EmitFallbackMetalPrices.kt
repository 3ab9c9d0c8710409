/*
 * Logs the thrown error, then emits a fixed two-item list of gold and silver prices to the
 * collector, so the flow still delivers a value after a failure.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.MetalPrice
import kotlinx.coroutines.flow.FlowCollector

// Local helper to emit fallback metal prices in the metalPrices flow catch block.
internal suspend fun emitFallbackMetalPrices(
    collector: FlowCollector<List<MetalPrice>>,
    e: Throwable
) {
    // Logs at error level with the throwable attached, so its stack trace reaches the log.
    Log.e("BViewModel", "metalPrices flow exception", e)
    // emit suspends until the downstream collector takes the list.
    collector.emit(
        listOf(
            MetalPrice(
                id = "GOLD_24K", name = "Gold (999 Fine)",
                buyPricePerTola = 200000.0, sellPricePerTola = 198000.0, trend = 0.45
            ),
            MetalPrice(
                id = "SILVER_999", name = "Silver (999 Fine)",
                buyPricePerTola = 2300.0, sellPricePerTola = 2250.0, trend = 1.10
            )
        )
    )
}
