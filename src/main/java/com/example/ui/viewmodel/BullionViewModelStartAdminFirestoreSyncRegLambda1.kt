package com.example.ui.viewmodel

import com.example.data.model.UserProfile

class BullionViewModelStartAdminFirestoreSyncRegLambda1(private val list: List<UserProfile>,
		private val viewModel: BullionViewModel) {

  suspend fun invoke() {
    for (user in list) {
                        viewModel.repository.safeSyncUserProfile(user)
                    }
  }

}
