package com.example.ui.viewmodel

import com.example.data.model.HomeAnnouncement

class AdminSyncHomeAnnouncements(
    private val list: List<HomeAnnouncement>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        // Room only, as the customers' listener writes it: uploading the snapshot again would cause the next one.
        model.repository.applyAnnouncements(list)
    }
}
