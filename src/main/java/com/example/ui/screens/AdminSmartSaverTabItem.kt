/*
 * Renders one plan row of an admin savings-plan list as a clickable card. The card is red-tinted
 * when debits have failed and plain white otherwise. The plan is taken by index and matched to a
 * user profile by phone number or user id. The failing card also receives that profile's NPR
 * balance and whether it covers one installment.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.model.SmartSaverPlan
import com.example.data.model.UserProfile
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

@Composable
internal fun LazyItemScope.AdminSmartSaverTabItem(
  i: Int,
  items: List<SmartSaverPlan>,
  users: List<UserProfile>,
  selectedPlanForDetail: MutableState<SmartSaverPlan?>,
) {
  val plan = items[i]
  // Find the customer's profile by phone number or user id
  val profile = users.find { it.phoneNumber == plan.customerPhone || it.userId == plan.userId }

  val st = plan.status.uppercase()
  // Either condition is enough, so a plan with status "failed" in any letter case, or an active
  // plan with one failed debit, both get the red card.
  if (st == "FAILED" || plan.failedDebits > 0) {
    // With no matching profile the balance counts as 0.0, so the plan is flagged whenever the
    // installment is above zero.
    val hasInsufficientNpr = (profile?.nprBalance ?: 0.0) < plan.installmentAmount
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = SmartSaverPlanDetailAction(plan, selectedPlanForDetail)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF5F5)), // Subtle Red background
        border = BorderStroke(1.dp, Color(0xFFFEE2E2)),
    ) { AdminSmartSaverTabDebitCardContent(plan, hasInsufficientNpr, profile?.nprBalance ?: 0.0) }
  } else {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = SmartSaverPlanDetailSecondaryAction(plan, selectedPlanForDetail)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = pureWhite),
        border = BorderStroke(1.dp, borderGray),
    ) { AdminSmartSaverTabOkCardContent(plan) }
  }
}
