/*
 * Logs a corporate-rewards flow error, then emits an empty list so collectors still receive a
 * value.
 */
package com.example.ui.viewmodel

suspend fun kotlinx.coroutines.flow.FlowCollector<List<com.example.data.model.CorporateRewardAllocation>>.onAllCorporateRewardsError(throwable: Throwable) {
    android.util.Log.e("BViewModel", "allCorporateRewards Flow error", throwable)
    emit(emptyList<com.example.data.model.CorporateRewardAllocation>())
}
