package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.buyBullionToast
import com.example.sellBullionToast
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Buy digital gold or silver for an NPR amount from the wallet, or sell held grams, at the live rate. */
@Composable
fun BullionTradeDialog(viewModel: BullionViewModel, buy: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prices by viewModel.metalPrices.collectAsState()
    var metalId by remember { mutableStateOf("GOLD_24K") }
    var amount by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    val price = prices.firstOrNull { it.id == metalId }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (buy) "Buy bullion" else "Sell bullion") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(metalId == "GOLD_24K", { metalId = "GOLD_24K" }, label = { Text("Gold") })
                    FilterChip(metalId == "SILVER_999", { metalId = "SILVER_999" }, label = { Text("Silver") })
                }
                val rate = if (buy) price?.effectiveBuyPricePerGram() else price?.effectiveSellPricePerGram()
                Text("Rate: Rs. ${"%,.2f".format(rate ?: 0.0)} /g", color = SoftGray, fontSize = 13.sp)
                OutlinedTextField(amount, { amount = it }, label = { Text(if (buy) "Amount (NPR)" else "Grams to sell") },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
            }
        },
        confirmButton = {
            Button(enabled = !busy, onClick = {
                busy = true
                // On the main thread whatever the composition's dispatcher: the helpers end in Toasts.
                scope.launch(Dispatchers.Main) {
                    val value = amount.toDoubleOrNull() ?: 0.0
                    if (buy) buyBullionToast(viewModel, metalId, value, "NPR Wallet", context)
                    else sellBullionToast(viewModel, metalId, value, context)
                    busy = false
                    onDismiss()
                }
            }, colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)) {
                Text(if (buy) "Confirm Buy" else "Confirm Sell")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
