package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.Beneficiary
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.viewmodel.BullionViewModel

@Composable
private fun LazyItemScope.BeneficiaryListItem(index: Int, items: List<Any?>, onStartTransfer: (String) -> Unit, viewModel: BullionViewModel, context: Context, showEditNicknameDialog: MutableState<Beneficiary?>) {
    // Every item must be a Beneficiary, or this cast throws ClassCastException; an out-of-range
    // index throws IndexOutOfBoundsException.
    val beneficiary = items[index] as Beneficiary
    // 6dp vertical padding on each card leaves 12dp between neighbours; the border is 0.5dp at 60%
    // opacity.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), colors = CardDefaults.cardColors(containerColor = pureWhite), border = BorderStroke(0.5.dp, borderGray.copy(alpha = 0.6f))) {
        BeneficiaryCardContent(onStartTransfer, beneficiary, viewModel, context, showEditNicknameDialog)
    }
}
