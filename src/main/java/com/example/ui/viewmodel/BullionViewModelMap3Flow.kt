package com.example.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap3Flow(private val flow: Flow<Any?>) : Flow<Int> {

  override suspend fun collect(collector: FlowCollector<Int>) {
    flow.collect(BullionViewModelMap3Collector(collector))
  }

}
