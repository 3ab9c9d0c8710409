/*
 * Writes each audit log entry into the local database through the view model's repository DAO, one
 * insert per entry in list order.
 */
package com.example.ui.viewmodel

import com.example.data.model.AuditLogEntry

class AdminSyncAuditLogs(
    private val list: List<AuditLogEntry>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        // An empty list makes no DAO calls; if one insert throws, the entries after it are not
        // written.
        list.forEach {
            model.repository.bullionDao.insertAuditLog(it)
        }
    }
}
