package com.example.ui.viewmodel

import com.example.data.model.MetalPrice

class BullionViewModelStartAdminFirestoreSyncRegLambda10(private val viewModel: BullionViewModel,
		private val list: List<MetalPrice>) {

  suspend fun invoke() {
    viewModel.repository.bullionDao.insertMetalPrices(list)
  }

}
