package com.example.ui.viewmodel

import com.example.data.model.HomeAnnouncement

class AdminSyncHomeAnnouncements(
    private val list: List<HomeAnnouncement>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        list.forEach {
            // Goes through the repository rather than calling bullionDao directly.
            model.repository.insertHomeAnnouncement(it)
        }
    }
}
