/*
 * Draws one card of a lazy vault list for index i. It finds the owner of the vault in users by
 * phone number and builds the display strings, then passes them to VaultDetailContent. Tapping the
 * card stores the vault in the shared selectedVaultForDetail state.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softOrange

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Item content for a single vault card in the admin wealth-vault list.
 */
class VaultItemContent(
    private val items: List<VaultItem>,
    private val users: List<UserProfile>,
    private val now: Long,
    private val selectedVaultForDetail: MutableState<VaultItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, because an index out of range throws.
        val vault = items[i]
        // The first profile with the same phone number is used; with no match, the name and id
        // fall back to placeholders.
        val user = users.find { it.phoneNumber == vault.phoneNumber }
        val userName = user?.fullName ?: "Unknown Guest"
        // MeroGold id is derived from the last six digits of the phone number
        val merogoldIdStr = user?.let {
            // For a phone number ending in 123456, the tail is 123456 and the id is MG-223456; if
            // those six characters are not all digits, the tail becomes 9999, which gives
            // MG-109999.
            val tail = it.phoneNumber.takeLast(6).toIntOrNull() ?: 9999
            "MG-${100000 + tail}"
        } ?: "Not available"
        val startDateStr =
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(vault.startDateMillis))
        val maturityDateStr = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            .format(Date(vault.maturityDateMillis))
        // A vault counts as mature from the exact maturity millisecond onward, inclusive.
        val isMature = now >= vault.maturityDateMillis

        // remember(vault) keeps one select action until the vault changes, and the border is
        // softOrange only for the PENDING_CLOSURE status.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(vault) { VaultSelectAction(vault, selectedVaultForDetail) }),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(
                1.dp,
                if (vault.status == "PENDING_CLOSURE") softOrange else borderGray,
            ),
        ) {
            VaultDetailContent(vault, isMature, userName, merogoldIdStr, startDateStr, maturityDateStr)
        }
    }
}
