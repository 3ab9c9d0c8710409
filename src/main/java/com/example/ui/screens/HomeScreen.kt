package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PortfolioGoldStart
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.launch

/**
 * The customer's home: portfolio and holdings, live rates, notifications and recent transactions,
 * with the actions of [MeroHomeScreenWrapper][com.example.ui.navigation.MeroHomeScreenWrapper].
 * Buying and selling go through [viewModel] ([BullionTradeDialog]).
 */
@Composable
fun HomeScreen(
    prices: List<MetalPrice>,
    profile: UserProfile?,
    portfolioValue: Double,
    transactions: List<TransactionItem>,
    unreadNotificationCount: Int,
    notifications: List<NotificationEntry>,
    onMarkAllRead: () -> Unit,
    onMockBuy: () -> Unit,
    onMockSell: () -> Unit,
    onMockSwap: () -> Unit,
    onDeposit: suspend (Double, String, String, String) -> Result<String>,
    onWithdrawal: (Double, String, String?) -> Unit,
    onLogout: () -> Unit,
    onSendFunds: () -> Unit,
    onSelfieUploaded: suspend (String, ByteArray) -> String,
    onAddBankTransfer: () -> Unit,
    onRewardsClick: () -> Unit,
    onPayClick: () -> Unit,
    onExchangeClick: () -> Unit,
    onGiftClick: () -> Unit,
    onWalletClick: () -> Unit,
    onHoldingClick: () -> Unit,
    onKycClick: () -> Unit,
    onWithdrawAction: () -> Unit,
    onNotificationsClick: (String?) -> Unit,
    viewModel: BullionViewModel,
    navController: NavHostController
) {
    var showDeposit by remember { mutableStateOf(false) }
    var tradeBuy by remember { mutableStateOf<Boolean?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SilkWhite)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Namaste, ${profile?.fullName ?: ""}", color = SlateDark, fontSize = 20.sp,
                    fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                Text("MeroGold ID ${profile?.computedMeroGoldId ?: ""}", color = SoftGray, fontSize = 12.sp)
            }
            TextButton(onClick = { onNotificationsClick(null) }) {
                Text("Alerts ($unreadNotificationCount)", color = SlateDark)
            }
            TextButton(onClick = onLogout) { Text("Sign out", color = SoftGray) }
        }

        HomeCard(Modifier.clickable { onHoldingClick() }, PortfolioGoldStart) {
            Text("Portfolio value", color = SoftGray, fontSize = 13.sp)
            Text(npr(portfolioValue), color = SlateDark, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Row {
                Holding("Gold", grams(profile?.goldBalanceGrams ?: 0.0), Modifier.weight(1f))
                Holding("Silver", grams(profile?.silverBalanceGrams ?: 0.0), Modifier.weight(1f))
                Holding("Wallet", npr(profile?.nprBalance ?: 0.0), Modifier.weight(1f))
            }
            Text(
                "KYC: ${profile?.kycStatus ?: ""}",
                color = LuxuryGold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable { onKycClick() }
            )
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActionButton("Deposit", Modifier.weight(1f)) { showDeposit = true }
            ActionButton("Withdraw", Modifier.weight(1f), onWithdrawAction)
            ActionButton("Send", Modifier.weight(1f), onSendFunds)
            ActionButton("Rewards", Modifier.weight(1f), onRewardsClick)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActionButton("Gift", Modifier.weight(1f), onGiftClick)
            ActionButton("Wallet", Modifier.weight(1f), onWalletClick)
            ActionButton("Buy", Modifier.weight(1f)) { tradeBuy = true }
            ActionButton("Sell", Modifier.weight(1f)) { tradeBuy = false }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActionButton("Pay", Modifier.weight(1f), onPayClick)
            ActionButton("Exchange", Modifier.weight(1f), onExchangeClick)
        }

        HomeCard(Modifier.clickable { navController.navigate("rate_history") }) {
            Text("Live rates", color = SlateDark, fontWeight = FontWeight.Bold)
            prices.forEach { price ->
                Row {
                    Text(price.name, color = SlateDark, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Text("Buy ${npr(perTola(price.buyPricePerTola, price.effectiveBuyPricePerGram()))}  " +
                        "Sell ${npr(perTola(price.sellPricePerTola, price.effectiveSellPricePerGram()))} /tola",
                        color = SoftGray, fontSize = 12.sp)
                }
            }
        }

        val announcements by viewModel.homeAnnouncements.collectAsState()
        if (announcements.isNotEmpty()) HomeCard {
            Text("Announcements", color = SlateDark, fontWeight = FontWeight.Bold)
            announcements.sortedWith(ThenByTimestampDescending(PinnedDescendingComparator())).forEach {
                Text((if (it.isPinned) "Pinned: " else "") + it.title, color = SlateDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Text(it.content, color = SoftGray, fontSize = 12.sp)
            }
        }

        HomeCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Notifications", color = SlateDark, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                if (unreadNotificationCount > 0) {
                    TextButton(onClick = onMarkAllRead) { Text("Mark all read", color = LuxuryGold, fontSize = 12.sp) }
                }
            }
            if (notifications.isEmpty()) Text("No notifications", color = SoftGray, fontSize = 13.sp)
            notifications.take(3).forEach {
                Text(it.title, color = if (it.read) SoftGray else SlateDark, fontSize = 13.sp,
                    modifier = Modifier.clickable { onNotificationsClick(it.type) })
            }
        }

        HomeCard {
            Text("Recent transactions", color = SlateDark, fontWeight = FontWeight.Bold)
            if (transactions.isEmpty()) Text("No transactions yet", color = SoftGray, fontSize = 13.sp)
            transactions.take(5).forEach { tx ->
                Row(Modifier.clickable { onWalletClick() }) {
                    Text("${tx.transactionType} ${tx.metalName}", color = SlateDark, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Text("${npr(tx.nprAmount)} · ${tx.status}", color = SoftGray, fontSize = 12.sp)
                }
            }
        }
    }

    if (showDeposit) DepositSheet(viewModel, onDeposit, onSelfieUploaded) { showDeposit = false }
    tradeBuy?.let { BullionTradeDialog(viewModel, buy = it) { tradeBuy = null } }
}

@Composable
private fun HomeCard(modifier: Modifier = Modifier, color: androidx.compose.ui.graphics.Color = PureWhite, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = color),
        border = androidx.compose.foundation.BorderStroke(1.dp, BorderGray)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

@Composable
private fun Holding(label: String, value: String, modifier: Modifier) {
    Column(modifier) {
        Text(label, color = SoftGray, fontSize = 12.sp)
        Text(value, color = SlateDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun ActionButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)
    ) { Text(label, fontSize = 13.sp) }
}

private fun npr(amount: Double) = "Rs. " + "%,.2f".format(amount)

private fun grams(value: Double) = "%.4f g".format(value)

// Rates are quoted per tola (11.664 g) in Nepal; a price stored per gram is converted.
private fun perTola(tolaPrice: Double, gramPrice: Double) = if (tolaPrice > 0) tolaPrice else gramPrice * 11.664
