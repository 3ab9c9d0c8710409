/*
 * Builds a home announcement from the given fields, stores it through the view model's repository,
 * broadcasts it, then records an audit entry.
 */
package com.example.ui.viewmodel

import com.example.data.model.HomeAnnouncement

class CreateAnnouncementAction(
    private val title: String,
    private val content: String,
    private val category: String,
    private val isPinned: Boolean,
    private val scheduleTimeMillis: Long,
    private val expiryTimeMillis: Long,
    private val viewModel: BullionViewModel
) {
    suspend fun run() {
        // The id joins the current millis with a random four-digit suffix, such as
        // ANN_<millis>_4821; the last argument stamps the creation time.
        val announcement = HomeAnnouncement(
            "ANN_${System.currentTimeMillis()}_${(1000..9999).random()}",
            title,
            content,
            category,
            isPinned,
            scheduleTimeMillis,
            expiryTimeMillis,
            System.currentTimeMillis()
        )
        viewModel.repository.insertHomeAnnouncement(announcement)
        viewModel.broadcastAnnouncement(title, content)
        viewModel.logAuditAction("Platform Admin", "Broadcasted Home Announcement: $title", "None", content)
    }
}
