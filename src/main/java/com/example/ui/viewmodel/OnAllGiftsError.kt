/*
 * Logs a gifts flow error, then emits an empty list to the collector.
 */
package com.example.ui.viewmodel

suspend fun kotlinx.coroutines.flow.FlowCollector<List<com.example.data.model.GiftItem>>.onAllGiftsError(throwable: Throwable) {
    android.util.Log.e("BViewModel", "allGifts Flow error", throwable)
    emit(emptyList<com.example.data.model.GiftItem>())
}
