/*
 * Logs an audit-log flow error with its throwable, then emits an empty list downstream.
 */
package com.example.ui.viewmodel

suspend fun kotlinx.coroutines.flow.FlowCollector<List<com.example.data.model.AuditLogEntry>>.onAllAuditLogsError(throwable: Throwable) {
    android.util.Log.e("BViewModel", "allAuditLogs flow exception", throwable)
    emit(emptyList<com.example.data.model.AuditLogEntry>())
}
