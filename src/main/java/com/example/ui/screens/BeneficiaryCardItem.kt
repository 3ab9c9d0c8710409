/*
 * Shows one beneficiary from a caller-owned list as a full-width white card with a BorderGray
 * border, for use as a lazy list item. A tap stores the beneficiary in the shared selection state
 * and sets the shared sub-page state to "transfer_form", as the avatar variant does. What the card
 * shows is left to BeneficiaryCardContent, which receives the view model and context unchanged.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.Beneficiary
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite
import com.example.ui.viewmodel.BullionViewModel

class BeneficiaryCardItem(
    private val items: List<Beneficiary>,
    private val selectedBeneficiary: MutableState<Beneficiary?>,
    private val currentSubPage: MutableState<String?>,
    private val viewModel: BullionViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val beneficiary = items[index]
        val selectedBeneficiaryState = selectedBeneficiary
        val currentSubPageState = currentSubPage
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(beneficiary) {
                        {
                            // The click lambda is remembered with the beneficiary as key, so it is
                            // rebuilt only when a different beneficiary appears at this index.
                            selectedBeneficiaryState.value = beneficiary
                            currentSubPageState.value = "transfer_form"
                        }
                    }
                ),
            colors = CardDefaults.cardColors(containerColor = PureWhite),
            border = BorderStroke(1.dp, BorderGray)
        ) {
            // The view model and context are not used here; they are only passed through to the
            // content composable.
            BeneficiaryCardContent(viewModel, beneficiary, context)
        }
    }
}
