package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Beneficiary
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import kotlin.text.toDoubleOrNull

val SlateDark = Color(0xFF1D2939)

val LuxuryGold = Color(0xFFD4AF37)

val BorderGray = Color(0xFFE4E7EC)

val SoftGray = Color(0xFF98A2B3)

// PIN verification card content: PIN field, error text, and cancel and confirm buttons.
@Composable
fun ColumnScope.PinVerificationContent(pin: MutableState<String>, pinError: MutableState<String?>, profile: State<UserProfile?>, model: BullionViewModel, context: Context, pinDialogVisible: MutableState<Boolean>, processing: MutableState<Boolean>, amount: MutableState<String>, beneficiary: MutableState<Beneficiary?>, memo: MutableState<String>, note: MutableState<String>, resultState: MutableState<String?>) {
  Column(
    modifier = Modifier.padding(20.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(12.dp)
  ) {
    Icon(
      imageVector = Icons.Default.Lock,
      contentDescription = "Auth",
      modifier = Modifier.size(36.dp),
      tint = LuxuryGold
    )
    Text(
      text = "Security Verification",
      color = SlateDark,
      fontSize = 16.sp,
      fontWeight = FontWeight.Bold
    )
    Text(
      text = "Enter your 4-digit security PIN to authorize this transfer. Default PIN is '1234' if you have not configured a custom one.",
      color = SoftGray,
      fontSize = 11.sp,
      textAlign = TextAlign.Center
    )
    androidx.compose.material3.OutlinedTextField(
      value = pinOf(pin),
      onValueChange = {
        if (it.length <= 4) {
          setPin(pin, it)
        }
      }, modifier = Modifier.width(110.dp).testTag("pin_field_verification") ,
      textStyle =
      androidx.compose.ui.text.TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Black, letterSpacing = 8.sp, textAlign = TextAlign.Center)
      ,
      placeholder = { Text("••••") },
      keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
      singleLine = true,
      shape = RoundedCornerShape(8.dp),
      colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(focusedBorderColor = LuxuryGold, unfocusedBorderColor = BorderGray)
    )
    if (pinErrorOf(pinError) != null) {
      Text(
        text = pinErrorOf(pinError)!!,
        color = Color.Red,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
      )
    }
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      TextButton(onClick = {  ->
        setPinDialogVisible(pinDialogVisible, false)
      }
        , content = { Text("Cancel") })
      androidx.compose.material3.Button(
        onClick = {  ->
          if (pinOf(pin).length != 4) {
            setPinError(pinError, "Verification PIN must be exactly 4 digits.")
          } else {
            val userPhone = profileOf(profile)?.phoneNumber ?: ""
            val isValid = model.verifyTransactionPin(userPhone, pinOf(pin))
            if (!isValid) {
              setPinError(pinError, "Incorrect security PIN. Default is '1234'.")
            } else {
              setPinError(pinError, null)
              setProcessing(processing, true)
              setPinDialogVisible(pinDialogVisible, false)
              val parsedAmount = amountOf(amount).toDoubleOrNull() ?: 0.0
              val destId = beneficiaryOf(beneficiary)!!.beneficiaryMeroGoldId
              val metal = memoOf(memo)
              val txNote = noteOf(note).ifEmpty { "P2P instant transfer wire" }
              model.performQrTransfer(destId, parsedAmount, metal, txNote, false, "") { success, message, transactionId ->
                onTransferResult(context, processing, resultState, success, message, transactionId)
              }
            }
          }
        },
        shape = RoundedCornerShape(8.dp),
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = SlateDark)
      ) {
        Text(
          text = "Verify & Execute",
          color = Color.White,
          fontWeight = FontWeight.Bold
        )
      }
    }
  }
}
