package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.luxuryGold
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray

@Composable
 fun LazyItemScope.BeneficiaryListItem(
    index: Int,
    items: List<Any>,
    startTransferHandler: (com.example.data.model.Beneficiary) -> Unit
) {
    // Throws ClassCastException if the item at this index is not a Beneficiary, so the list must
    // hold only Beneficiary objects.
    val beneficiary = items[index] as com.example.data.model.Beneficiary
    // Masks the id to its last four characters, e.g. "12345678" becomes "••5678"; ids shorter than
    // four are shown whole after the dots.
    val lastFour = if (beneficiary.beneficiaryMeroGoldId.length >= 4) {
        "••" + beneficiary.beneficiaryMeroGoldId.takeLast(4)
    } else {
        "••" + beneficiary.beneficiaryMeroGoldId
    }
    // Keyed on handler and beneficiary so the click lambda is reused across recompositions and
    // rebuilt only when either changes.
    val onClick = remember(startTransferHandler, beneficiary) {
        { startTransferHandler(beneficiary) }
    }
    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(slateDark, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // An empty name shows "?" as the initial.
            Text(
                text = beneficiary.beneficiaryName.firstOrNull()?.toString()?.uppercase() ?: "?",
                color = luxuryGold,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Long names are cut to one line with an ellipsis to fit the 72dp column.
        Text(
            text = beneficiary.beneficiaryName,
            color = slateDark,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = lastFour,
            color = softGray,
            fontSize = 9.sp,
            maxLines = 1
        )
    }
}
