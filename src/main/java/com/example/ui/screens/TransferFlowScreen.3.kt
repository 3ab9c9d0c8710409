/*
 * Provides Compose building blocks for a money-transfer screen: a colour palette, a section
 * header, a styled single-line text field, and LazyList extensions that show beneficiaries either
 * as fixed-width tiles or as full-width cards. The list extensions hold no state of their own.
 * Callers pass in MutableState holders, and the click handlers write to them, so whatever reads
 * those holders recomposes. Card clicks also pass the chosen beneficiary and a Context to the view
 * model's transferTo. Small helpers set state holders directly and format a balance label for the
 * selected asset.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.Triple

/**
 * These three colours are public and can be used outside this file, while SoftGreen is
 * file-private and is used only for the status line on the card.
 */
val SlateDark = Color(0xFF1D2939)
val LuxuryGold = Color(0xFFD4AF37)
val PureWhite = Color(0xFFFFFFFF)
private val SoftGreen = Color(0xFF6DE9A6)

@Composable
fun SectionTitle(title: String, subtitle: String) {
    androidx.compose.foundation.layout.Column(modifier = androidx.compose.ui.Modifier.padding(bottom = 16.dp)) {
        Text(text = title, color = PureWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(text = subtitle, color = LuxuryGold, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun AuthTextField(value: String, onValueChange: (String) -> Unit, label: String, icon: ImageVector, keyboardType: KeyboardType) {
    // The text colour is white whether or not the field is focused, and any colour not set here
    // falls back to the OutlinedTextFieldDefaults value; singleLine keeps the input to one line.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        label = { Text(label, color = LuxuryGold, fontSize = 12.sp) },
        leadingIcon = {
            Icon(imageVector = icon, contentDescription = "Form Field Icon", tint = LuxuryGold, modifier = androidx.compose.ui.Modifier.size(20.dp))
        },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = LuxuryGold,
            unfocusedBorderColor = Color.Gray,
            focusedLabelColor = LuxuryGold,
            cursorColor = LuxuryGold,
            focusedTextColor = PureWhite,
            unfocusedTextColor = PureWhite
        )
    )
}

fun LazyListScope.beneficiaryRow(
    beneficiaries: List<com.example.data.model.Beneficiary>,
    nicknameInput: MutableState<String>,
    showAddSheet: MutableState<Boolean>
) {
    // Each beneficiary becomes one lazy item, keyed by its position because no key is given.
    // Clickable comes after clip, so the ripple follows the rounded shape, and before the inner
    // padding, so the whole 140dp tile responds to touch.
    items(beneficiaries) { item ->
        Box(
            modifier = androidx.compose.ui.Modifier
                .padding(end = 16.dp)
                .width(140.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
                .clickable {
                    // The nickname is written before the sheet flag is raised, so anything that
                    // reacts to the flag already sees the new nickname.
                    nicknameInput.value = item.nickname
                    showAddSheet.value = true
                }
                .padding(horizontal = 12.dp, vertical = 14.dp)
        ) {
            androidx.compose.foundation.layout.Column {
                Text(text = item.nickname, color = PureWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(text = item.beneficiaryMeroGoldId, color = LuxuryGold, fontSize = 10.sp)
            }
        }
    }
}

/**
 * Copies each new value straight into the holder, which fits the onValueChange parameter of
 * AuthTextField.
 */
fun onNicknameChanged(state: MutableState<String>, it: String) {
    state.value = it
}

/**
 * This only ever sets the flag to true; resetting it is up to whoever owns the state.
 */
fun showSheet(state: MutableState<Boolean>) {
    state.value = true
}

fun LazyListScope.beneficiaryList(
    beneficiaries: List<com.example.data.model.Beneficiary>,
    nameInput: MutableState<String>,
    showAddBeneficiarySheet: MutableState<Boolean>,
    viewModel: com.example.ui.viewmodel.BullionViewModel,
    context: Context
) {

    items(beneficiaries) { user ->
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.04f)),
            shape = RoundedCornerShape(16.dp),
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .clickable {
                    // The transfer call runs first and the name input is filled after it, both
                    // within the same click.
                    viewModel.transferTo(context, user)
                    nameInput.value = user.nickname
                }
        ) {
            BeneficiaryCardContent(beneficiary = user)
        }
    }
}

@Composable
fun androidx.compose.foundation.layout.ColumnScope.BeneficiaryCardContent(beneficiary: com.example.data.model.Beneficiary) {
    Row(
        modifier = androidx.compose.ui.Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = androidx.compose.ui.Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(LuxuryGold),
            contentAlignment = Alignment.Center
        ) {
            // The avatar letter is the first character of the nickname in upper case, so "ravi"
            // gives "R"; an empty nickname shows "?".
            val char = beneficiary.nickname.firstOrNull()?.uppercase() ?: "?"
            Text(text = char, color = SlateDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(12.dp))
        androidx.compose.foundation.layout.Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = beneficiary.beneficiaryName, color = PureWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = "MeroGold ID: ${beneficiary.beneficiaryMeroGoldId}", color = LuxuryGold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            // This status text is fixed and does not depend on any beneficiary field.
            Text(text = "Secure Network Link Active", color = SoftGreen, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The label is chosen by an exact, case-sensitive match on the currency. Gold 12.5 gives "Bal:
 * 12.5000g", and any code other than GOLD or SILVER falls to the fiat branch, where 1234567.8
 * gives "Bal: Rs. 1,234,567.80". String.format uses the default locale, so the separators can
 * differ between devices.
 */
private fun renderBalanceLabel(gold: Double, silver: Double, fiat: Double, currency: String): String {
    return when (currency) {
        "GOLD" -> "Bal: " + String.format("%.4f", gold) + "g"
        "SILVER" -> "Bal: " + String.format("%.4f", silver) + "g"
        else -> "Bal: Rs. " + String.format("%,.2f", fiat)
    }
}

fun selectFirst(triple: Triple<*, *, *>, nameInput: MutableState<String>) {
    // If the triple's first element is null or not a String, the cast throws instead of assigning.
    nameInput.value = triple.first as String
}
