package com.example.ui.viewmodel

import com.example.data.model.NotificationEntry
import kotlinx.coroutines.flow.FlowCollector

class BullionViewModelMap3Collector<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // Number of unread notifications
    val mapResult = ((value as List<NotificationEntry>).count { !it.read })

    collector.emit(mapResult)
  }

}
