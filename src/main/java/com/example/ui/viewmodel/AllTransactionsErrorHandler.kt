/*
 * Turns a failed transaction-list flow into a logged error plus one empty list emitted to the
 * collector.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.TransactionItem
import kotlinx.coroutines.flow.FlowCollector

internal class AllTransactionsErrorHandler {
    suspend fun invoke(collector: FlowCollector<List<TransactionItem>>, e: Throwable) {
        Log.e("BViewModel", "allTransactions flow exception", e)
        collector.emit(emptyList())
    }
}
