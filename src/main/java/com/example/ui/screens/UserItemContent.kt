/*
 * Renders one customer row of a lazy list as a clickable card, working out the name and gold id
 * shown for the transaction at the given index. The item's phone number is looked up in users. A
 * matching profile supplies both values; otherwise the transaction's own fields or fallbacks are
 * used. A click selects the item through selectedTrxDetailState.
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

import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite

class UserItemContent(
    private val items: List<TransactionItem>,
    private val users: List<UserProfile>,
    private val selectedTrxDetailState: MutableState<TransactionItem?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Each row scans the whole list, and if several profiles share a phone number the first
        // one wins.
        val uProfile = users.firstOrNull { it.phoneNumber == item.phoneNumber }
        // The profile name comes first, then the transaction's customer name, then a fixed label
        // when that name is empty.
        val displayName =
            uProfile?.fullName ?: item.customerName.ifEmpty { "Guest Client" }
        // Without a stored id, derive one from the last six phone digits
        val uGoldId = uProfile?.computedMeroGoldId ?: item.merogoldId.ifEmpty {
            // For example, phone 9841234567 gives 234567, shown as MG-334567. If the last six
            // characters are not numeric, 9999 is used instead, giving MG-109999.
            val base =
                item.phoneNumber.takeLast(6).toIntOrNull() ?: 9999
            "MG-${base + 100000}"
        }

        val cardModifier = Modifier.fillMaxWidth()
        val onClick =
            remember(item) { SelectTrxDetailAction(item, selectedTrxDetailState) }
        val shape = RoundedCornerShape(10.dp)
        Card(
            modifier = cardModifier.clickable(onClick = onClick),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray),
            content = UserCardBody(item, displayName, uGoldId)
        )
    }
}
