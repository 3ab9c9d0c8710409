package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Beneficiary
import com.example.data.model.QrTransfer

/**
 * These colors are internal so other screens in the module can share them; SoftGreen stays private
 * to this file.
 */
internal val SlateDark = Color(0xFF1D2939)
internal val GoldAccent = Color(0xFFB8860B)
internal val BorderGray = Color(0xFFE4E7EC)
internal val SoftGray = Color(0xFF98A2B3)
private val SoftGreen = Color(0xFF6DE9A6)

// Summary content of the sealed-transfer card, with export and close actions.
@Composable
internal fun ColumnScope.transferSealedContent(
transfer: QrTransfer,
beneficiaryState: MutableState<Beneficiary?>,
context: Context,
flagState: State<*>,
pinState: MutableState<*>,
noteState: MutableState<*>,
stepState: MutableState<*>,
phaseState: MutableState<*>
) {
Column(
modifier = Modifier.padding(20.dp),
horizontalAlignment = Alignment.CenterHorizontally,
verticalArrangement = Arrangement.Top
) {
// A 54dp circle behind a 36dp icon leaves a 9dp tinted ring on each side.
Box(
modifier = Modifier
.size(54.dp)
.clip(CircleShape)
.background(SoftGreen.copy(alpha = 0.15f)),
contentAlignment = Alignment.Center
) {
Icon(
imageVector = Icons.Default.CheckCircle,
contentDescription = "Success",
tint = SoftGreen,
modifier = Modifier.size(36.dp)
)
}
Spacer(Modifier.height(12.dp))

Text(
text = "Cryptographic Transfer Sealed",
color = SlateDark,
fontSize = 16.sp,
fontWeight = FontWeight.Bold
)
Text(
text = "Audit-trail ID: ${transfer.transferId}",
color = SoftGray,
fontSize = 10.sp
)

Divider(modifier = Modifier.padding(vertical = 12.dp), color = BorderGray)

// Key Settlement Summary specs
Column(
modifier = Modifier.fillMaxWidth(),
verticalArrangement = Arrangement.spacedBy(8.dp),
horizontalAlignment = Alignment.Start
) {
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Recipient Nickname", color = SoftGray, fontSize = 12.sp)
// Reading beneficiaryState.value here makes this row recompose when the beneficiary changes. A
// null beneficiary shows "N/A".
Text(beneficiaryState.value?.nickname ?: "N/A", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Security Link ID", color = SoftGray, fontSize = 12.sp)
// A null beneficiary leaves this value blank rather than "N/A".
Text(beneficiaryState.value?.beneficiaryMeroGoldId ?: "", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Routing Method", color = SoftGray, fontSize = 12.sp)
Text("Instant Net P2P", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Asset Class Routed", color = SoftGray, fontSize = 12.sp)
// Anything other than "GOLD" or "SILVER", including null or an unknown value, falls through to the
// cash label.
Text(
text = when (transfer.metalType) {
"GOLD" -> "24K Physical Gold"
"SILVER" -> "999 Physical Silver"
else -> "NPR Capital Cash"
},
color = SlateDark,
fontSize = 12.sp,
fontWeight = FontWeight.Bold
)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Settlement Volume", color = SoftGray, fontSize = 12.sp)
// Only metalType "NPR" is shown as rupees, with grouping and two decimals: 1234.5 gives "Rs.
// 1,234.50". Every other type is shown as grams with four decimals: 1.5 gives "1.5000 grams".
// String.format uses the default locale, so separators can vary by device.
Text(
text = if (transfer.metalType == "NPR") "Rs. ${"%,.2f".format(transfer.amount)}" else "${"%.4f".format(transfer.amount)} grams",
color = GoldAccent,
fontSize = 14.sp,
fontWeight = FontWeight.Black
)
}
// The reference row is left out entirely when the number is empty, so the summary can have four or
// five rows.
if (transfer.referenceNumber.isNotEmpty()) {
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Ref Block Number", color = SoftGray, fontSize = 12.sp)
Text(transfer.referenceNumber, color = SlateDark, fontSize = 11.sp)
}
}
}

Divider(modifier = Modifier.padding(vertical = 12.dp), color = BorderGray)

Text(
text = "All metallic asset transactions are completely physically settled on-demand in licensed commercial vaults under legal compliance.",
color = SoftGray,
fontSize = 9.sp,
textAlign = TextAlign.Center,
lineHeight = 12.sp
)

Spacer(Modifier.height(16.dp))

Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.spacedBy(8.dp)
) {
// Both export buttons take weight(1f), so they split the row width equally. Each receives the
// beneficiary state itself rather than its current value.
OutlinedButton(
onClick = {
shareTransferReceipt(
context = context,
transfer = transfer,
flagState = flagState,
beneficiaryState = beneficiaryState
)
},
modifier = Modifier
.weight(1f),
shape = RoundedCornerShape(8.dp),
border = BorderStroke(1.dp, BorderGray)
) {
Text("Export Ledger", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
OutlinedButton(
onClick = {
saveTransferReceipt(
context = context,
transfer = transfer,
flagState = flagState,
beneficiaryState = beneficiaryState
)
},
modifier = Modifier
.weight(1f),
shape = RoundedCornerShape(8.dp),
border = BorderStroke(1.dp, BorderGray)
) {
Text("Log Locker", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
}
Spacer(Modifier.height(8.dp))
// Closing passes all flow states to confirmTransfer on every tap; this card holds no reset or
// navigation logic of its own.
Button(
onClick = { confirmTransfer(pinState, noteState, beneficiaryState, stepState, phaseState) },
modifier = Modifier.fillMaxWidth(),
shape = RoundedCornerShape(8.dp),
colors = ButtonDefaults.buttonColors(containerColor = SlateDark)
) {
Text("Done & Close Secure Channel", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}
}
}
