package com.example.ui.viewmodel

import com.example.data.model.MetalPrice
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap1Collector<T>(private val collector: FlowCollector<List<MetalPrice>>) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // Fall back to default gold and silver prices when none are stored
    val mapResult = ((value as List<MetalPrice>).let {
                if (it.isEmpty()) {
                    listOf(
                        MetalPrice("GOLD_24K", "Gold (999 Fine)", 200000.0, 198000.0, 0.45),
                        MetalPrice("SILVER_999", "Silver (999 Fine)", 2300.0, 2250.0, 1.10)
                    )
                } else {
                    it
                }
            })

    collector.emit(mapResult)
  }

}
