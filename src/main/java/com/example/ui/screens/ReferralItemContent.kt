/*
 * Draws one referral row of a lazy list. The element at the given index is cast to
 * ReferralConnection and placed in a full-width white card with a light gray border. The card
 * body, ReferralRewardCardContent, receives both the connection and the reward-type state passed
 * in here.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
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

import com.example.data.model.ReferralConnection

internal class ReferralItemContent(
    private val items: List<Any?>,
    private val rewardTypeDelegate: MutableState<*>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Any element that is not a ReferralConnection makes this cast throw.
        val connection = items[index] as ReferralConnection
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Color(0xFFEFEFEF)),
            content = ReferralRewardCardContent(connection, rewardTypeDelegate)
        )
    }
}
