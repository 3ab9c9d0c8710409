/*
 * Renders one user profile from the KYC list as a clickable card. It derives an account label and
 * a formatted submission time, then passes them with the profile to AdminKycItemContent. Tapping
 * the card writes the profile into selectedUser through AdminKycSelectUser. Because this item
 * reads that same state, the card whose phone number matches the selection recomposes with a gold
 * border.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AdminKycTabItem(
    private val items: List<com.example.data.model.UserProfile>,
    private val selectedUser: MutableState<com.example.data.model.UserProfile?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val profile = items[index]
        // Only the exact strings BUSINESS and CORPORATE count as business. Any other value,
        // including a lowercase variant, is labelled Personal.
        val isBusiness = (profile.accountType == "BUSINESS" || profile.accountType == "CORPORATE")
        val accountLabel = if (isBusiness) "Business" else "Personal"
        // A positive value is treated as epoch milliseconds and formatted in the device locale.
        // Zero or a negative value, such as 0, shows Not submitted.
        val submittedDate = if (profile.kycSubmittedAt > 0) {
            SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(profile.kycSubmittedAt))
        } else {
            "Not submitted"
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = AdminKycSelectUser(profile, selectedUser)),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            shape = RoundedCornerShape(12.dp),
            // The currently selected user is highlighted by a gold border
            border = BorderStroke(
                1.dp,
                if (selectedUser.value?.phoneNumber == profile.phoneNumber) LuxuryGold else BorderGray
            )
        ) {
            AdminKycItemContent(profile, submittedDate, isBusiness, accountLabel)
        }
    }
}
