/*
 * Support-ticket flow failures are logged with their stack trace, and an empty ticket list is
 * emitted.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.SupportTicket
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<SupportTicket>>.handleAllSupportTicketsError(e: Throwable) {
    Log.e("BViewModel", "allSupportTickets Flow error", e)
    emit(emptyList())
}
