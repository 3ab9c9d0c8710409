package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.BullionViewModel

/**
 * Colors are ARGB; the leading 0xFF makes each fully opaque.
 */
private val SlateDark = Color(0xFF1D2939)
private val LuxuryGold = Color(0xFFD4AF37)
private val BorderGray = Color(0xFFE4E7EC)
private val SoftGray = Color(0xFF98A2B3)

/**
 * Form body for adding a transfer end-point. Every input and flag is a caller-owned MutableState,
 * so what is typed and what the handlers write stays with the caller across recompositions.
 */
@Composable
private fun ColumnScope.transferCardContent(
    nickname: MutableState<String>,
    merogoldId: MutableState<String>,
    idError: MutableState<String?>,
    viewModel: BullionViewModel,
    ctx: Context,
    isChecking: MutableState<Boolean>,
    isVerified: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            "Add Transfer End-point",
            color = SlateDark,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
        Text(
            "Register an end-point by entering their nickname and either their MeroGold ID or register phone number to save in your routing ledger.",
            color = SoftGray,
            fontSize = 11.sp
        )

        // Each keystroke is stored as typed, with no trimming or validation here, so blank or
        // padded input reaches submit unchanged.
        OutlinedTextField(
            value = nickname.value,
            onValueChange = { nickname.value = it },
            label = { Text("Recipient Nickname") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = LuxuryGold,
                unfocusedBorderColor = BorderGray
            )
        )

        OutlinedTextField(
            value = merogoldId.value,
            onValueChange = { merogoldId.value = it },
            label = { Text("MeroGold ID") },
            placeholder = { Text("e.g. 0x7A81...b2d9") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = LuxuryGold,
                unfocusedBorderColor = BorderGray
            )
        )

        // Any non-null idError shows this same fixed text; the error string itself is never
        // displayed.
        if (idError.value != null) {
            Text(
                "Recipient could not be verified.",
                color = Color.Red,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = {
                isChecking.value = false
            }) { Text("Clear", color = SoftGray) }
            Spacer(Modifier.width(8.dp))
            // The state holders are passed, not their values, so onSubmitClick can write idError,
            // isVerified and isChecking back to the caller.
            Button(
                onClick = {
                    onSubmitClick(
                        viewModel,
                        nickname,
                        merogoldId,
                        idError,
                        isVerified,
                        ctx,
                        isChecking
                    )
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = SlateDark
                ),
                shape = RoundedCornerShape(8.dp)
            ) {
                // The button's content is given the isVerified holder, so what it shows can follow
                // verification.
                endButtonContent(isVerified)
            }
        }
    }
}
