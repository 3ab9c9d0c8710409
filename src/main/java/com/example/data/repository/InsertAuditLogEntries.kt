/*
 * Inserts audit log entries one at a time through bullionDao, in list order.
 */
package com.example.data.repository

import com.example.data.model.AuditLogEntry

suspend fun BullionRepository.insertAuditLogEntries(list: List<AuditLogEntry>) {
    list.forEach { bullionDao.insertAuditLog(it) }
}
