/*
 * Renders one row of a lazy list of redemption orders as a white card with a gray border. It
 * matches the order to a customer profile by phone number, formats the order time and picks a
 * status colour pair, then hands these to AdminBullionOrderCardContent. Tapping the card writes
 * the order into selectedOrderForDetail, a selection held in state owned by the caller.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.model.RedemptionOrder
import com.example.data.model.UserProfile
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SoftGray

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdminBullionOrderItem(val items: List<RedemptionOrder>, val users: List<UserProfile>, val statusColors: Map<String, Pair<Color, Color>>, val selectedOrderForDetail: MutableState<RedemptionOrder?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items.get(index)
        // The first profile whose phoneNumber matches wins. With no match the name falls back to
        // "Guest Client" and the ID to "N/A".
        val user = users.find({ it.phoneNumber == order.phoneNumber })
        val customerName = user?.fullName ?: "Guest Client"
        val meroGoldId = user?.computedMeroGoldId ?: "N/A"
        // The formatter is built on every call with the device locale, so month names and AM/PM
        // follow that locale.
        val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
        val dateStr = dateFormat.format(Date(order.dateTimeMillis))
        // The status is lowercased with the root locale before the lookup, so "Pending" and
        // "PENDING" both find the key "pending". An unknown status gets SoftGray at 10% alpha
        // paired with solid SoftGray.
        val statusStyle = statusColors.get(order.orderStatus.lowercase(Locale.ROOT)) ?: Pair(SoftGray.copy(alpha = 0.10000000149011612f), SoftGray)
        val orderCardContainerColor = PureWhite
        val orderCardBorderColor = BorderGray
        val orderCardBorder = BorderStroke(1.dp, orderCardBorderColor)
        val orderCardShape = RoundedCornerShape(10.dp)
        val fillMaxWidth = Modifier.fillMaxWidth()
        val globalModifier = fillMaxWidth
        // Keyed on order, so the click lambda is rebuilt only when this row shows a different
        // order.
        val orderSelectHandler = remember(order) {
            { selectedOrderForDetail.value = order }
        }
        val clickableModifier = globalModifier.clickable(onClick = orderSelectHandler)
        val cardModifier = clickableModifier
        Card(modifier = cardModifier, shape = orderCardShape, colors = CardDefaults.cardColors(containerColor = orderCardContainerColor), border = orderCardBorder) {
            AdminBullionOrderCardContent(order, statusStyle, dateStr, customerName, meroGoldId)
        }
    }
}
