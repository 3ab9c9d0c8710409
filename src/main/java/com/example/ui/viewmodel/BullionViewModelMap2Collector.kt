package com.example.ui.viewmodel

import com.example.data.model.PlatformSettings
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap2Collector<T>(private val collector: FlowCollector<PlatformSettings>) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    val mapResult = ((value as PlatformSettings?) ?: PlatformSettings())

    collector.emit(mapResult)
  }

}
