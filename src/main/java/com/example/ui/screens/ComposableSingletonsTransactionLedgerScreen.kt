/*
 * Holds four fixed composable lambdas that draw the ledger screen's title, back arrow, search
 * placeholder and search icon, so callers can pass one shared instance instead of building a new
 * lambda on each recomposition.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray

@Suppress("unused")
object ComposableSingletonsTransactionLedgerScreenKt {
    @JvmField
    val title: @Composable () -> Unit = {
        Text(text = "Multi-Asset Ledger\u2122", color = SlateDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }

    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = SlateDark
        )
    }

    /**
     * The placeholder and search icon both use SoftGray, unlike the SlateDark title and back
     * arrow, so the two search pieces match each other.
     */
    @JvmField
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Search by reference, type, metal...",
            color = SoftGray,
            fontSize = 14.sp
        )
    }

    @JvmField
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Search,
            contentDescription = "Search",
            tint = SoftGray
        )
    }
}
