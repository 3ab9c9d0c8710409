/*
 * Holds reusable Compose content blocks for an institutional withdrawal desk screen as top-level
 * lambda values rather than as functions. Each value's receiver type picks the slot it fits: no
 * receiver for title, icon and dialog slots, LazyItemScope for lazy-list items, ColumnScope for
 * card content and RowScope for button content. Because each is a single top-level instance, every
 * caller passes the same lambda object. The empty-state card is built by plugging one value into
 * another.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray

internal val institutionalDeskTitle: @Composable () -> Unit = {
    Text("Institutional Withdrawal Desk", color = Color(0xFFD4AF37), fontWeight = FontWeight.Bold, fontSize = 18.sp)
}

internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
}

/**
 * The LazyItemScope receiver lets this be passed straight to a lazy list's item call, with a 4 dp
 * spacer above the label.
 */
internal val channelHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(4.dp))
    Text("Select Outbound Settlement Channel", fontWeight = FontWeight.SemiBold, fontSize = 14.sp, color = Color.White)
}

/**
 * Uses a 16 dp gap, four times the channel header's 4 dp, so the history section reads as separate
 * from the channel entries above it.
 */
internal val historyHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
    Text("Outbound Settlement History Logs", fontWeight = FontWeight.Bold, fontSize = 15.sp, color = Color.White)
}

/**
 * Card's content slot is a ColumnScope lambda, and this value adds an inner Column so it can apply
 * 32 dp padding and centre the icon and message horizontally.
 */
internal val emptyStateContent: @Composable ColumnScope.() -> Unit = {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it and read only the text below.
                    Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.size(32.dp), tint = Color(0xFF8A94A6))
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("No past settlement tickets identified.", color = Color(0xFF8A94A6), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                }
            }

/**
 * Reuses emptyStateContent as the card body, so any change to the empty message's layout shows up
 * here.
 */
internal val emptyStateCard: @Composable LazyItemScope.() -> Unit = {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF161B26)),
                content = emptyStateContent
            )
        }

internal val spacerAfterCard: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.height(24.dp))
        }

internal val authorizeTitle: @Composable () -> Unit = {
                Text("Authorize Cash Withdrawal \uD83D\uDD10", color = SlateDark, fontWeight = FontWeight.Bold)
            }

/**
 * Always shows the same four bullets and never reflects any entered value.
 */
internal val maskedDots: @Composable () -> Unit = {
                    Text("• • • •")
                }

/**
 * The RowScope receiver matches the content slot of a Material 3 button.
 */
internal val cancelButtonText: @Composable RowScope.() -> Unit = {
                    Text("Cancel", color = SoftGray)
                }
