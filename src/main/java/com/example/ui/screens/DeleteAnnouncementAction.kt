/*
 * Callback that asks the view model to delete its captured announcement; with a null view model,
 * invoking it does nothing.
 */
package com.example.ui.screens

import com.example.data.model.HomeAnnouncement
import com.example.ui.viewmodel.BullionViewModel

internal class DeleteAnnouncementAction(private val viewModel: BullionViewModel?, private val
    announcement: HomeAnnouncement) : Function0<Unit> {
  override fun invoke() {
    viewModel?.deleteAnnouncement(announcement)
  }
}
