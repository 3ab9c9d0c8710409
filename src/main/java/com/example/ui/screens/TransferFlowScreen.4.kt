package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.BullionViewModel

private val SlateDark = Color(0xFF1D2939)
private val LuxuryGold = Color(0xFFD4AF37)
private val SilkWhite = Color(0xFFF9FAFB)
private val BorderGray = Color(0xFFE4E7EC)
private val SoftGray = Color(0xFF98A2B3)
private val PureWhite = Color(0xFFFFFFFF)

@Composable
private fun ColumnScope.BalanceOption(
    triple: Triple<String, String, ImageVector>,
    isSelected: Boolean,
    goldG: Double,
    silverG: Double,
    silverNpr: Double
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = triple.third,
            contentDescription = triple.second,
            modifier = Modifier.size(18.dp),
            tint = if (isSelected) LuxuryGold else SoftGray
        )
        
        Spacer(Modifier.height(4.dp))
        
        Text(
            text = triple.second,
            color = if (isSelected) PureWhite else SlateDark,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        
        Spacer(Modifier.height(2.dp))
        
        // The balance text is chosen by the option's first value, while its second value is the
        // visible name.
        val displayStr = renderBalanceLabel(goldG, silverG, silverNpr, triple.first)
        Text(
            text = displayStr,
            color = if (isSelected) LuxuryGold else SoftGray,
            fontSize = 8.5.sp
        )
    }
}

private fun onAmountChanged(state: MutableState<String>, it: String) {
    setAmount(state, it)
}

@Composable
private fun AmountPlaceholder(selectedCurrency: MutableState<String>) {
    // Only "NPR" gets the rupee hint; any other currency value falls through to the grams example.
    Text(
        text = if (currencyOf(selectedCurrency) == "NPR") "Minimum Rs. 10.0" else "e.g. 0.0500 grams",
        fontSize = 14.sp
    )
}

@Composable
private fun AmountPrefix(selectedCurrency: MutableState<String>) {
    // This must follow the same "NPR" rule as the placeholder, or the prefix and hint would name
    // different units.
    Text(
        text = if (currencyOf(selectedCurrency) == "NPR") "Rs. " else "g ",
        modifier = Modifier.padding(start = 12.dp),
        color = SlateDark,
        fontSize = 15.sp,
        fontWeight = FontWeight.Black
    )
}

private fun onCurrencyChanged(state: MutableState<String>, it: String) {
    setCurrency(state, it)
}

// Only a positive amount may move on to confirmation.
private fun requestConfirmation(context: Context, amountStr: MutableState<String>, confirmed: MutableState<Boolean>) {
    // Blank or non-numeric text parses to null and falls back to 0.0, so it is rejected the same
    // way as zero or a negative amount.
    if ((amountText(amountStr).toDoubleOrNull() ?: 0.0) <= 0.0) {
        Toast.makeText(context, "Please enter a valid positive amount.", Toast.LENGTH_SHORT).show()
        // Returning here leaves the confirmed state unchanged, so a rejected amount never reaches
        // confirmation.
        return
    }
    setConfirmed(confirmed, true)
}

private fun dismissDialog(state: MutableState<Boolean>) {
    setDialogVisible(state, false)
}

@Composable
private fun TransferCard(
    targetAccount: MutableState<String>,
    amountStr: MutableState<String>,
    selectedCurrency: MutableState<String>,
    viewModel: BullionViewModel,
    context: Context,
    showConfirmDialog: MutableState<String>,
    errorMessage: MutableState<Boolean>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = SilkWhite),
        border = BorderStroke(1.dp, BorderGray)
    ) {
        // Passing the card's ColumnScope lets the form content place itself as column children
        // inside the card.
        transferFormContent(targetAccount, amountStr, selectedCurrency, viewModel, context, showConfirmDialog, errorMessage, this)
    }
}
