/*
 * Renders the audit log entry at a given index as a full-width white card with rounded corners and
 * a faint gray border. The entry's inner layout is left to AdminImmutableAuditEntryContent. The
 * (LazyItemScope, Int) signature fits a lazy-list item callback, and the scope parameter is not
 * used.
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

import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite

internal class AdminImmutableAuditsItem(
    private val items: List<com.example.data.model.AuditLogEntry>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws IndexOutOfBoundsException instead of rendering an empty
        // card.
        val log = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray.copy(alpha = 0.7f))
        ) {
            AdminImmutableAuditEntryContent(log)
        }
    }
}
