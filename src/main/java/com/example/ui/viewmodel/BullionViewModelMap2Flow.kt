package com.example.ui.viewmodel

import com.example.data.model.PlatformSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap2Flow(private val flow: Flow<Any?>) :
    Flow<PlatformSettings> {

  override suspend fun collect(collector: FlowCollector<PlatformSettings>) {
    flow.collect(BullionViewModelMap2Collector(collector))
  }

}
