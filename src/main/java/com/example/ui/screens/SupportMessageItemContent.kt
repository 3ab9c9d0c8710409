/*
 * Renders one chat bubble of a support conversation inside a lazy list, given the item index. When
 * the message is from the viewer's side, the bubble sits at the row's end with a translucent gold
 * fill and border; otherwise it has a white fill and a gray border. Its body is drawn by
 * SupportMessageContent, which also receives the alignment.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.SupportMessage
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite

internal class SupportMessageItemContent(
    private val items: List<SupportMessage>,
    private val isAdmin: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val msg = items[i]
        // Messages from the viewer's own side are aligned to the end
        val alignEnd = if (isAdmin) {
            // The side is decided only by the literal ADMIN sender phone: an admin viewer sees
            // ADMIN messages at the end, and a customer sees every non-ADMIN message there.
            msg.senderPhone == "ADMIN"
        } else {
            msg.senderPhone != "ADMIN"
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (alignEnd) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Card(
                modifier = Modifier.widthIn(max = 240.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (alignEnd) luxuryGold.copy(alpha = 0.15f) else pureWhite
                ),
                border = BorderStroke(1.dp, if (alignEnd) luxuryGold.copy(alpha = 0.4f) else borderGray),
                content = { SupportMessageContent(msg, alignEnd) }
            )
        }
    }
}
