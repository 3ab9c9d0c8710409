/*
 * Renders one payment gateway row in a lazy list. It reads the config at the given index and picks
 * an emoji by gateway id. It then draws a clickable white card whose click handler is built by
 * AdminPaymentGatewayTabEditAction from the config and the shared selection state. The border is
 * gold at half alpha only when the gateway is enabled and not in maintenance; otherwise it is
 * gray.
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
import com.example.data.model.PaymentGatewayConfig
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite

@Composable
fun LazyItemScope.AdminPaymentGatewayItem(
    items: List<PaymentGatewayConfig>,
    index: Int,
    selectedGatewayForEdit: MutableState<PaymentGatewayConfig?>
) {
    // The caller must pass an index within items, because an out-of-range index throws here.
    val config = items[index]
    
    // Gateway Icon
    val gatewayIcon = remember(config.id) {
        // The emoji is remembered per config.id, so it is recomputed only when the id changes, and
        // any id not listed falls back to the building icon.
        when (config.id) {
            "ESEWA" -> "💚"
            "FONEPAY" -> "❤️"
            "KHALTI" -> "💜"
            "CONNECT_IPS" -> "💙"
            "NEPALPAY_QR" -> "📱"
            "VISA" -> "💳"
            "MASTERCARD" -> "🪙"
            else -> "🏛️"
        }
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = AdminPaymentGatewayTabEditAction(config, selectedGatewayForEdit)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, if (config.isEnabled && !config.isMaintenance) LuxuryGold.copy(alpha = 0.5f) else BorderGray)
    ) {
        PaymentGatewayCardContent(config = config, gatewayIcon = gatewayIcon)
    }
}
