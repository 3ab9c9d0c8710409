package com.example.ui.viewmodel

import com.example.data.model.QrTransfer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class BullionViewModelFlatMapLatestCollector8(private val viewModel: BullionViewModel) {

  suspend fun invoke(collector: FlowCollector<List<QrTransfer>>, value: String?) {
    val flowResult = if (value != null) {
                viewModel.repository.getQrTransfersForUser(value)
            } else {
                flowOf(emptyList())
            }

    collector.emitAll(flowResult)
  }

}
