/*
 * Renders one announcement from the list as a full-width white card with 12dp rounded corners,
 * passing the announcement and view model to AnnouncementDetails for the card body. Pinned
 * announcements get a gold border and all others a gray one.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.HomeAnnouncement
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.viewmodel.BullionViewModel

class AdminPlatformSettingsAnnouncementItem(private val items: List<HomeAnnouncement>, private val viewModel: BullionViewModel) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or this list read throws.
        val ann = items[index]
        Card(
            modifier = scope.let { Modifier.fillMaxWidth() },
            shape = scope.let { RoundedCornerShape(12.dp) },
            colors = scope.let { CardDefaults.cardColors(containerColor = pureWhite) },
            border = scope.let { BorderStroke(1.dp, if (ann.isPinned) luxuryGold else borderGray) },
        ) {
            AnnouncementDetails(viewModel, ann)
        }
    }
}
