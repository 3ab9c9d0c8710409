package com.example.ui.viewmodel

import com.example.data.model.MetalPrice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap1Flow(private val flow: Flow<Any?>) :
    Flow<List<MetalPrice>> {

  override suspend fun collect(collector: FlowCollector<List<MetalPrice>>) {
    flow.collect(BullionViewModelMap1Collector(collector))
  }

}
