/*
 * Shows one beneficiary from a caller-owned list as a tappable circular avatar with its nickname
 * underneath, for use as a lazy list item. The caller builds the object once with the list and two
 * shared MutableState holders, then invokes it per index. A tap writes that beneficiary into the
 * selection state and sets the sub-page state to "transfer_form", so anything observing those two
 * states can react.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.Beneficiary

/**
 * Holds no state of its own: the list is only read, and both MutableState holders are shared with
 * the caller, who observes the writes made on click.
 */
class BeneficiaryAvatarItem(
    private val items: List<Beneficiary>,
    private val selectedBeneficiary: MutableState<Beneficiary?>,
    private val currentSubPage: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val beneficiary = items[index]
        val selectedBeneficiaryState = selectedBeneficiary
        val currentSubPageState = currentSubPage
        Column(
            modifier = Modifier
                .clickable(
                    onClick = remember(beneficiary) {
                        {
                            // The enclosing lambda is remembered with the beneficiary as key, so
                            // recomposition reuses the same click handler until a different
                            // beneficiary lands at this position.
                            selectedBeneficiaryState.value = beneficiary
                            // Sets the sub-page to the same literal that the card variant writes,
                            // so a tap on either variant leads to the same sub-page.
                            currentSubPageState.value = "transfer_form"
                        }
                    }
                )
                .padding(4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 54dp circle filled with a gradient from SlateDark to SlateDark at 80% alpha, with
            // the initial centred and a star in the corner.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                SlateDark,
                                SlateDark.copy(alpha = 0.8f)
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Takes only the first character and uppercases it, so "alice" shows "A"; an empty
                // nickname has no first character and shows "?".
                Text(
                    text = beneficiary.nickname.firstOrNull()?.toString()?.uppercase() ?: "?",
                    color = LuxuryGold,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                
                // Small star badge in the bottom-end corner of the avatar
                Icon(
                    imageVector = Icons.Default.Star,
                    contentDescription = "Fav",
                    modifier = Modifier
                        .size(12.dp)
                        .align(Alignment.BottomEnd),
                    tint = LuxuryGold
                )
            }
            
            Spacer(Modifier.height(4.dp))
            
            // With maxLines = 1, a nickname wider than the column does not wrap and is cut off at
            // the edge.
            Text(
                text = beneficiary.nickname,
                color = SlateDark,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}
