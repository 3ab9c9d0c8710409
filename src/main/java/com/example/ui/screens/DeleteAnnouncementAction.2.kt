/*
 * Wraps the deletion of one announcement as a no-argument callback, which does nothing when the
 * view model is null.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.BullionViewModel

class DeleteAnnouncementAction(private val viewModel: BullionViewModel?, private val notice: com.example.data.model.HomeAnnouncement) :
    () -> Unit {
    override fun invoke() {
        viewModel?.deleteAnnouncement(notice)
    }
}
