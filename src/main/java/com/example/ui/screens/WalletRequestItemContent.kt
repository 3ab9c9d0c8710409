/*
 * Draws one card of the wallet-requests lazy list for index i. It matches the request to a user
 * profile by phone number, picks a display name and a MeroGold id, and formats the request time.
 * These are passed to WalletRequestDetailContent, and a tap stores the request in the shared
 * selectedRequest state through a remembered AdminWalletRequestsSelectAction.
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Item content for a single wallet-request card in the admin wallet-requests list.
 */
class WalletRequestItemContent(
    private val items: List<TransactionItem>,
    private val users: List<UserProfile>,
    private val selectedRequest: MutableState<TransactionItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val req = items[i]
        val user = users.find { it.phoneNumber == req.phoneNumber }
        // The name falls back from the profile name to the request's customerName, then to Unknown
        // Guest when that is empty.
        val displayName = user?.fullName ?: req.customerName.ifEmpty { "Unknown Guest" }
        // The profile's id comes first; without a profile, the id stored on the request is used,
        // or Not Set when that is empty.
        val merogoldId = user?.computedMeroGoldId ?: req.merogoldId.ifEmpty { "Not Set" }
        val dateStr = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
            .format(Date(req.dateTimeMillis))

        // Each card gets a test tag built from the request id, so id 42 gives
        // wallet_request_card_42.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(req) { AdminWalletRequestsSelectAction(req, selectedRequest) })
                .testTag("wallet_request_card_${req.id}"),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, borderGray)
        ) {
            WalletRequestDetailContent(req, merogoldId, dateStr, displayName)
        }
    }
}
