/*
 * Renders one TransactionItem as a padded column. A header row puts the transaction type and metal
 * name at the start and a tinted status badge at the end. Below it come optional lines for amount,
 * trade size, reference and bank, and a formatted date always closes the card. The caller supplies
 * the ColumnScope to invoke. The class keeps no remembered state and reads trx fresh on each
 * recomposition.
 */
package com.example.ui.screens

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.TransactionItem
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftGreen
import com.example.ui.theme.SoftRed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Card body listing a single transaction: type, status badge, amounts, references and date.
class TransactionCardContent(private val trx: TransactionItem) {
    /**
     * Because trx is a private val, showing a different transaction needs a new instance of this
     * class rather than a change to this one.
     */
    @Composable
    operator fun invoke(column: ColumnScope) {
        Column(
                                                modifier = Modifier.padding(12.dp),
                                                verticalArrangement = Arrangement.Top,
                                                horizontalAlignment = Alignment.Start
                                            ) {
                                                // SpaceBetween pushes the title to the start and the
                                                // badge to the far end of the full-width row.
                                                // CenterVertically lines up the 12 sp title with the
                                                // smaller badge.
                                                Row(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    horizontalArrangement = Arrangement.SpaceBetween,
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = "${trx.transactionType} / ${trx.metalName}",
                                                        color = SlateDark,
                                                        fontSize = 12.sp,
                                                        fontWeight = FontWeight.Bold
                                                    )
        
                                                    // Status badge
                                                    val statusBadgeColor = when (trx.status) {
                                                        "Completed", "Approved" -> SoftGreen
                                                        "Pending Review" -> LuxuryGold
                                                        else -> SoftRed
                                                    }.copy(alpha = 0.15f)
        
                                                    // Uses the same mapping as the badge fill, but at
                                                    // full opacity rather than 0.15 alpha, so the text
                                                    // stands out on its faded tint. Completed or
                                                    // Approved gives green, Pending Review gives gold,
                                                    // and any other status, including unknown or
                                                    // differently cased ones, gives red. Matching is
                                                    // exact and case-sensitive.
                                                    val statusTextColor = when (trx.status) {
                                                        "Completed", "Approved" -> SoftGreen
                                                        "Pending Review" -> LuxuryGold
                                                        else -> SoftRed
                                                    }
        
                                                    // The background is applied before the padding, so
                                                    // the rounded tint also covers the 6 by 2 dp space
                                                    // around the status text.
                                                    Box(
                                                        modifier = Modifier
                                                            .background(statusBadgeColor, RoundedCornerShape(4.dp))
                                                            .padding(horizontal = 6.dp, vertical = 2.dp)
                                                    ) {
                                                        Text(
                                                            text = trx.status,
                                                            color = statusTextColor,
                                                            fontSize = 9.sp,
                                                            fontWeight = FontWeight.Bold
                                                        )
                                                    }
                                                }
        
                                                // Adds a small gap that separates the header row
                                                // from the detail lines.
                                                Spacer(modifier = Modifier.height(4.dp))
        
                                                // Only strictly positive amounts are shown, so zero
                                                // or negative values drop the line. The %,.2f
                                                // pattern groups thousands and keeps two decimals,
                                                // so 1234567.5 prints as Rs. 1,234,567.50 under an
                                                // English default locale; other locales change the
                                                // separators.
                                                if (trx.nprAmount > 0.0) {
                                                    Text(
                                                        text = "Amount: Rs. ${String.format("%,.2f", trx.nprAmount)}",
                                                        color = SlateDark,
                                                        fontSize = 11.sp
                                                    )
                                                }
                                                // Follows the same positive-only rule. %.4f pads to
                                                // four decimals, so 2.5 grams prints as 2.5000 g.
                                                if (trx.grams > 0.0) {
                                                    Text(
                                                        text = "Trade Size: ${String.format("%.4f", trx.grams)} g",
                                                        color = SlateDark,
                                                        fontSize = 11.sp
                                                    )
                                                }
                                                // A null or empty reference hides the line, but a
                                                // string of only spaces would still show.
                                                if (!trx.referenceNumber.isNullOrEmpty()) {
                                                    Text(
                                                        text = "Reference Number: ${trx.referenceNumber}",
                                                        color = SoftGray,
                                                        fontSize = 10.sp
                                                    )
                                                }
                                                // Uses the same null-or-empty rule as the reference
                                                // line and the same muted gray style.
                                                if (!trx.bankDetails.isNullOrEmpty()) {
                                                    Text(
                                                        text = "Bank Destination: ${trx.bankDetails}",
                                                        color = SoftGray,
                                                        fontSize = 10.sp
                                                    )
                                                }
        
                                                // This line is always shown. A new SimpleDateFormat
                                                // is created on each recomposition, using the
                                                // device's default locale and time zone. Date reads
                                                // dateTimeMillis as milliseconds since the epoch.
                                                // The hh and a pattern letters give 12-hour time
                                                // with an AM or PM marker, and month names and
                                                // markers follow the device language.
                                                Text(
                                                    text = "Date: ${SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(trx.dateTimeMillis))}",
                                                    color = SoftGray,
                                                    fontSize = 9.sp
                                                )
                                            }
    }
}
