/*
 * Declares composable lambdas as top-level values, so each is created once and the same instance
 * can be passed into a screen's slots without making a new lambda on every recomposition. None
 * takes parameters or reads state, so each one's output depends only on theme colors and fixed
 * strings. The ColumnScope and RowScope receivers mean those lambdas can only be invoked where
 * such a scope exists, such as inside a Column or as a button's row content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGoldAccent as SoftGold
import com.example.ui.theme.SoftGray

// Static content slots shared by the transaction detail screen.

internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back",
        tint = SlateDark,
    )
}

/**
 * Shares SlateDark with backIcon; its 18sp bold size and text are fixed here.
 */
internal val transactionDetailsTitle: @Composable () -> Unit = {
    Text(
        text = "Transaction Details",
        color = SlateDark,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The inner Row supplies its own 16dp padding, so the caller needs no extra inset. All text is
 * white, so it relies on the caller drawing a dark background.
 */
internal val ledgerCertificationCard: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Top alignment in the Row keeps this 24dp icon level with the heading rather than
        // centered against the multi-line body.
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = "Security",
            modifier = Modifier.size(24.dp),
            tint = SoftGold
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Ledger Audit Certification",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // Alpha 0.82 dims the body below the full-white heading. A 15sp line height on 10.5sp
            // text spaces the wrapped lines apart.
            Text(
                text = "This transaction is cryptographically certified and appended to the immutable Aurelia private ledger. All metal allocations are audited weekly and backed 100% by certified physical bullion reserves in Nepal's licensed vault depositories.",
                color = Color.White.copy(alpha = 0.82f),
                fontSize = 10.5.sp,
                lineHeight = 15.sp
            )
        }
    }
}

/**
 * No color is set on the icon or text, so both take the enclosing button's content color. The icon
 * has a null description because the "View PDF" label beside it already names the action.
 */
internal val viewPdfButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.List,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = "View PDF",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Same layout as viewPdfButtonContent: an 18dp icon, a 6dp gap and a 13sp bold label, also using
 * the button's content color.
 */
internal val shareButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Share,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = "Share",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Sets white explicitly, unlike the PDF and share contents, so it does not follow the button's
 * content color.
 */
internal val referenceTransactionButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "🔗 Reference Transaction Details",
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Non-bold SoftGray text at 12sp makes this action read quieter than the bold white one above.
 */
internal val closeAuditViewButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Close Audit View",
        color = SoftGray,
        fontSize = 12.sp
    )
}
