/*
 * Logs a smart saver ledger flow error, then emits an empty list so downstream collectors receive
 * no entries for that failure.
 */
package com.example.ui.viewmodel

import android.util.Log

import com.example.data.model.SmartSaverLedgerEntry

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<SmartSaverLedgerEntry>>.handleSmartSaverLedgerError(e: Throwable) {
    Log.e("BViewModel", "smartSaverLedger optional flow error", e)
    emit(emptyList())
}
