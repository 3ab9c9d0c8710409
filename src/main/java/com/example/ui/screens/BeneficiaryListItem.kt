/*
 * Renders a beneficiary in two list layouts: a full-width card with transfer, favourite, nickname
 * and delete actions, and a compact 72dp tile showing an initial and a masked ID. Both read the
 * element at index and cast it to Beneficiary, so a different or null element at that index fails
 * at runtime. The card's clicks go through small action classes that capture the beneficiary and
 * forward to the transfer callback, the view model or the shared nickname-dialog state.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Beneficiary
import com.example.ui.theme.BorderGray as borderGray
import com.example.ui.theme.LuxuryGold as luxuryGold
import com.example.ui.theme.PureWhite as pureWhite
import com.example.ui.theme.SlateDark as slateDark
import com.example.ui.theme.SoftGray as softGray
import com.example.ui.viewmodel.BullionViewModel

/**
 * Card variant: wraps the body in a white card with a thin, 60% opaque gray border and 16dp side
 * margins, leaving all behaviour to BeneficiaryCardContent.
 */
@Composable
internal fun LazyItemScope.BeneficiaryListItem(index: Int, items: List<Any?>, onStartTransfer: (String) -> Unit, viewModel: BullionViewModel, context: Context, showEditNicknameDialog: MutableState<Beneficiary?>) {
    // Precondition: items[index] must be a Beneficiary.
    val beneficiary = items[index] as Beneficiary
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), colors = CardDefaults.cardColors(containerColor = pureWhite), border = BorderStroke(0.5.dp, borderGray.copy(alpha = 0.6f))) {
        BeneficiaryCardContent(onStartTransfer, beneficiary, viewModel, context, showEditNicknameDialog)
    }
}

/**
 * The card body: name and MeroGold ID; a tap starts a transfer to this beneficiary, and the icons
 * toggle the favourite, open the nickname dialog and delete it.
 */
@Composable
private fun BeneficiaryCardContent(onStartTransfer: (String) -> Unit, beneficiary: Beneficiary, viewModel: BullionViewModel, context: Context, showEditNicknameDialog: MutableState<Beneficiary?>) {
    // clickable comes before padding, so the tappable area includes the padding; a tap sends the
    // beneficiary's MeroGold ID, not the object, to onStartTransfer.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = BeneficiaryStartTransferAction(onStartTransfer, beneficiary)).padding(start = 14.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all width left over after the three fixed-size icon buttons,
        // keeping the buttons at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = beneficiary.beneficiaryName, color = slateDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // For example, nickname "Mom" and ID "MG123" give "Mom • ID MG123".
            Text(text = "${beneficiary.nickname} • ID ${beneficiary.beneficiaryMeroGoldId}", color = softGray, fontSize = 11.sp)
        }
        // The star reflects isFavorite on the beneficiary passed in, so it changes only when the
        // caller recomposes with an updated object.
        IconButton(onClick = ToggleFavoriteAction(viewModel, beneficiary)) { FavoriteIcon(beneficiary) }
        IconButton(onClick = ShowEditNicknameAction(beneficiary, showEditNicknameDialog)) {
            Icon(Icons.Default.Edit, contentDescription = "Edit Nickname", tint = softGray)
        }
        // The context is passed on so the deletion result can be shown as a toast.
        IconButton(onClick = DeleteBeneficiaryAction(viewModel, beneficiary, context)) {
            Icon(Icons.Default.Delete, contentDescription = "Delete Beneficiary", tint = softGray)
        }
    }
}

/**
 * Compact tile variant: unlike the card, the handler receives the whole Beneficiary, and the list
 * type is non-null List<Any>.
 */
@Composable
 fun LazyItemScope.BeneficiaryListItem(
    index: Int,
    items: List<Any>,
    startTransferHandler: (com.example.data.model.Beneficiary) -> Unit
) {
    val beneficiary = items[index] as com.example.data.model.Beneficiary
    // Masks the ID to its last four characters: "MG001234" gives "••1234"; a shorter ID such as
    // "AB" is shown whole as "••AB".
    val lastFour = if (beneficiary.beneficiaryMeroGoldId.length >= 4) {
        "••" + beneficiary.beneficiaryMeroGoldId.takeLast(4)
    } else {
        "••" + beneficiary.beneficiaryMeroGoldId
    }
    // Keyed on the handler and the beneficiary, so the same click lambda is reused across
    // recompositions until either changes.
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
            // Upper-cased first letter of the name, for example "asha" gives "A"; an empty name
            // shows "?".
            Text(
                text = beneficiary.beneficiaryName.firstOrNull()?.toString()?.uppercase() ?: "?",
                color = luxuryGold,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // One line with an ellipsis, since long names must fit the fixed 72dp width.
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
