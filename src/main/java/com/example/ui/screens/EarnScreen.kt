package com.example.ui.screens

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.example.data.model.GiftItem
import com.example.data.model.MetalPrice
import com.example.data.model.PlatformSettings
import com.example.data.model.ReferralConnection
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.SmartSaverLedgerEntry
import com.example.data.model.SmartSaverPlan
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.components.MeroGoldPullToRefresh
import com.example.ui.theme.BorderGray
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.SmartSaverPlanConfig
import com.example.ui.viewmodel.distributeCorporateRewards
import com.example.util.StatementPdfGenerator
import com.example.util.VaultCertificatePdfGenerator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Rewards and referrals, Wealth Vaults, Smart Saver plans and gifts in tabs (and corporate rewards
 * for a corporate account). [index] is the tab shown first.
 */
@Composable
fun EarnScreen(
    profile: UserProfile?,
    referrals: List<ReferralConnection>,
    rewardHistory: List<RewardHistoryEntry>,
    vaultItems: List<VaultItem>,
    smartSaverPlans: List<SmartSaverPlan>,
    model: BullionViewModel?,
    settings: PlatformSettings,
    index: Int,
    gifts: List<GiftItem>,
    metalPrices: List<MetalPrice>,
    onSendGift: (String, String, String, Double, String, (Boolean, String) -> Unit) -> Unit,
    onLockHoldings: (String, Double, Int, (Boolean, String) -> Unit) -> Unit,
    onLockPremiumVault: (String, Double, Int, String, String, Double, Int, String, (Boolean, String) -> Unit) -> Unit,
    onClaimVault: (String, (Boolean, String) -> Unit) -> Unit,
    onCancelVault: (String, (Boolean, String) -> Unit) -> Unit,
    onAction: (String, Boolean, (Boolean, String) -> Unit) -> Unit,
    onClose: (() -> Unit)?
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val show: (Boolean, String) -> Unit = { _, text -> Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
    val tabs = listOf("Rewards", "Vaults", "Smart Saver", "Gifts") +
        if (profile?.accountType.equals("CORPORATE", ignoreCase = true)) listOf("Corporate") else emptyList()
    var tab by remember { mutableStateOf(index.coerceIn(0, tabs.lastIndex)) }
    val isRefreshing = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(SilkWhite)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            onClose?.let { TextButton(onClick = it) { Text("Back", color = SoftGray) } }
            Text("Earn & Save", color = SlateDark, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        }
        ScrollableTabRow(selectedTabIndex = tab, containerColor = SilkWhite, edgePadding = 8.dp) {
            tabs.forEachIndexed { i, title -> Tab(tab == i, { tab = i }, text = { Text(title) }) }
        }
        MeroGoldPullToRefresh(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                isRefreshing.value = true
                scope.launch { refreshEarnScreen(model?.let { m -> { m.startLazySyncing() } }, isRefreshing) }
            }
        ) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                when (tab) {
                    0 -> RewardsTab(profile, referrals, rewardHistory, model, settings, metalPrices, show)
                    1 -> VaultsTab(profile, vaultItems, model, settings, onLockHoldings, onLockPremiumVault, onClaimVault, onCancelVault, show)
                    2 -> SmartSaverTab(profile, smartSaverPlans, vaultItems, model, settings, metalPrices, onLockPremiumVault, show)
                    3 -> {
                        val selectedGift = remember { mutableStateOf<GiftItem?>(null) }
                        GiftSendForm(onSendGift)
                        gifts.forEach { CeremonialGiftLedgerItem(it, it.recipientPhone == profile?.phoneNumber) { selectedGift.value = it } }
                        GiftDetailDialog(selectedGift)
                    }
                    else -> model?.let { CorporateTab(it, show) }
                }
            }
        }
    }
}

@Composable
private fun RewardsTab(
    profile: UserProfile?,
    referrals: List<ReferralConnection>,
    rewardHistory: List<RewardHistoryEntry>,
    model: BullionViewModel?,
    settings: PlatformSettings,
    metalPrices: List<MetalPrice>,
    show: (Boolean, String) -> Unit
) {
    val context = LocalContext.current
    val code = profile?.referralCode.orEmpty()
    EarnCard {
        Text("Your referral code", color = SoftGray, fontSize = 13.sp)
        Text(code.ifEmpty { "-" }, color = SlateDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("${referrals.size} friends referred", color = SoftGray, fontSize = 12.sp)
        if (code.isNotEmpty()) EarnButton("Share code") {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Join MeroGold and save in gold with my referral code $code")
            context.startActivity(Intent.createChooser(send, "Share referral code").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        referrals.forEach {
            Text("${it.refereeName.ifEmpty { it.refereePhone }} · ${it.status} · ${it.rewardEarned} ${it.rewardType}", color = SlateDark, fontSize = 13.sp)
        }
    }
    EarnCard {
        Text("Reward balance", color = SlateDark, fontWeight = FontWeight.Bold)
        if (settings.rewardsEnabled) Text(settings.rewardClaimRules, color = SoftGray, fontSize = 12.sp)
        listOf("GOLD" to (profile?.goldRewardBalanceGrams ?: 0.0), "SILVER" to (profile?.silverRewardBalanceGrams ?: 0.0)).forEach { (metal, grams) ->
            val price = metalPrices.firstOrNull { it.id.startsWith(metal) }?.effectiveSellPricePerGram() ?: 0.0
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("$metal ${"%.6f".format(grams)} g ≈ Rs. ${"%,.2f".format(grams * price)}", color = SlateDark, fontSize = 13.sp,
                    modifier = Modifier.weight(1f))
                TextButton(enabled = model != null && grams > 0, onClick = {
                    val done = { show(true, "Claimed $grams g of $metal into your holdings.") }
                    val failed = { error: String -> show(false, error) }
                    if (metal == "GOLD") model?.claimGoldRewards(grams, done, failed) else model?.claimSilverRewards(grams, done, failed)
                }) { Text("Claim") }
            }
        }
    }
    EarnCard {
        Text("Reward history", color = SlateDark, fontWeight = FontWeight.Bold)
        if (rewardHistory.isEmpty()) Text("No rewards yet", color = SoftGray, fontSize = 13.sp)
        rewardHistory.forEach {
            Text("${earnDate(it.dateTimeMillis)} · ${it.changeType} ${it.amountGrams} g ${it.metalType} · balance ${it.balanceAfterGrams} g",
                color = SlateDark, fontSize = 12.sp)
        }
    }
}

@Composable
private fun VaultsTab(
    profile: UserProfile?,
    vaultItems: List<VaultItem>,
    model: BullionViewModel?,
    settings: PlatformSettings,
    onLockHoldings: (String, Double, Int, (Boolean, String) -> Unit) -> Unit,
    onLockPremiumVault: (String, Double, Int, String, String, Double, Int, String, (Boolean, String) -> Unit) -> Unit,
    onClaimVault: (String, (Boolean, String) -> Unit) -> Unit,
    onCancelVault: (String, (Boolean, String) -> Unit) -> Unit,
    show: (Boolean, String) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showLockForm = remember { mutableStateOf(false) }
    val selectedMetalType = remember { mutableStateOf("GOLD") }
    val selectedDurationMonths = remember { mutableStateOf(12) }
    val lockAmountInput = remember { mutableStateOf("") }
    val lockSuccessMsg = remember { mutableStateOf<String?>(null) }
    val lockErrorMsg = remember { mutableStateOf<String?>(null) }
    var vaultType by remember { mutableStateOf("MeroGold Vault") }
    var title by remember { mutableStateOf("") }
    var target by remember { mutableStateOf("") }
    var members by remember { mutableStateOf("") }
    val rates = mapOf(
        1 to settings.vaultRate1Month, 3 to settings.vaultRate3Month, 6 to settings.vaultRate6Month, 9 to settings.vaultRate9Month,
        12 to settings.vaultRate12Month, 24 to settings.vaultRate24Month, 60 to settings.vaultRate60Month
    )
    EarnCard {
        Text("Wealth Vault", color = SlateDark, fontWeight = FontWeight.Bold)
        Text("Lock grams for a fixed term and earn a reward at maturity (setup fee ${settings.vaultSetupFeePercent}%).", color = SoftGray, fontSize = 12.sp)
        if (!showLockForm.value) EarnButton("Lock holdings", enabled = settings.wealthVaultEnabled) { showLockForm.value = true }
        else {
            Chips(listOf("GOLD", "SILVER"), selectedMetalType.value) { selectedMetalType.value = it }
            Chips(rates.keys.map { "$it mo" }, "${selectedDurationMonths.value} mo") { selectedDurationMonths.value = it.substringBefore(" ").toInt() }
            Text("${rates[selectedDurationMonths.value]}% a year", color = SoftGray, fontSize = 12.sp)
            Chips(listOf("MeroGold Vault", "Family Vault", "Child Savings Vault", "Wedding Registry Vault"), vaultType) { vaultType = it }
            NumberField("Grams to lock", lockAmountInput.value) { lockAmountInput.value = it }
            if (vaultType != "MeroGold Vault") {
                OutlinedTextField(title, { title = it }, label = { Text("Vault title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                NumberField("Target grams", target) { target = it }
                NumberField("Members", members) { members = it }
            }
            lockSuccessMsg.value?.let { Text(it, color = SlateDark, fontSize = 12.sp) }
            lockErrorMsg.value?.let { Text(it, color = com.example.ui.theme.SoftRed, fontSize = 12.sp) }
            EarnButton("Lock in vault") {
                val grams = lockAmountInput.value.toDoubleOrNull() ?: 0.0
                when {
                    vaultType != "MeroGold Vault" -> onLockPremiumVault(
                        selectedMetalType.value, grams, selectedDurationMonths.value, title.ifBlank { vaultType }, vaultType,
                        target.toDoubleOrNull() ?: grams, members.toIntOrNull() ?: 1, "", show
                    )
                    model != null -> lockVaultHoldings(
                        model, grams, selectedMetalType, selectedDurationMonths, scope, context,
                        lockSuccessMsg, lockErrorMsg, lockAmountInput, showLockForm
                    )
                    else -> onLockHoldings(selectedMetalType.value, grams, selectedDurationMonths.value, show)
                }
            }
        }
    }
    vaultItems.forEach { vault ->
        EarnCard {
            Text(vault.title.ifEmpty { vault.vaultType }, color = SlateDark, fontWeight = FontWeight.Bold)
            Text("${vault.lockedAmountGrams} g ${vault.metalType} · ${vault.rewardRatePercent}% · ${vault.status}", color = SlateDark, fontSize = 13.sp)
            Text("Matures ${earnDate(vault.maturityDateMillis)} · reward ${"%.6f".format(vault.getExpectedReward())} g", color = SoftGray, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (vault.status == "ACTIVE" && System.currentTimeMillis() >= vault.maturityDateMillis) TextButton(onClick = {
                    model?.let { claimMaturedVault(it, vault, context) } ?: onClaimVault(vault.id, show)
                }) { Text("Claim") }
                if (vault.status == "ACTIVE" && System.currentTimeMillis() < vault.maturityDateMillis) TextButton(onClick = {
                    model?.let { cancelVault(it, vault, context) } ?: onCancelVault(vault.id, show)
                }) { Text("Close early") }
                TextButton(onClick = {
                    VaultCertificatePdfGenerator.generateVaultCertificatePdf(context, vault, profile?.fullName.orEmpty())
                        ?.let { VaultCertificatePdfGenerator.viewCertificate(context, it) }
                        ?: show(false, "The certificate could not be created.")
                }) { Text("Certificate") }
            }
        }
    }
}

@Composable
private fun SmartSaverTab(
    profile: UserProfile?,
    plans: List<SmartSaverPlan>,
    vaultItems: List<VaultItem>,
    model: BullionViewModel?,
    settings: PlatformSettings,
    metalPrices: List<MetalPrice>,
    onLockPremiumVault: (String, Double, Int, String, String, Double, Int, String, (Boolean, String) -> Unit) -> Unit,
    show: (Boolean, String) -> Unit
) {
    val context = LocalContext.current
    var metal by remember { mutableStateOf("GOLD") }
    var frequency by remember { mutableStateOf("MONTHLY") }
    var installment by remember { mutableStateOf("") }
    var installments by remember { mutableStateOf("") }
    var goal by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    var ledgerPlanId by remember { mutableStateOf<String?>(null) }
    val planLedgerState = remember { mutableStateOf<List<SmartSaverLedgerEntry>>(emptyList()) }
    EarnCard {
        Text("Start a Smart Saver", color = SlateDark, fontWeight = FontWeight.Bold)
        Text("Buys metal every period from your NPR wallet (minimum NPR ${settings.minimumSmartSaver}).", color = SoftGray, fontSize = 12.sp)
        Chips(listOf("GOLD", "SILVER"), metal) { metal = it }
        Chips(listOf("DAILY", "WEEKLY", "MONTHLY"), frequency) { frequency = it }
        NumberField("Installment (NPR)", installment) { installment = it }
        NumberField("Number of installments (blank: until cancelled)", installments) { installments = it }
        NumberField("Goal (grams)", goal) { goal = it }
        OutlinedTextField(title, { title = it }, label = { Text("Plan title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        EarnButton("Start plan", enabled = settings.smartSaverEnabled) {
            val count = installments.toIntOrNull()
            val terms = JSONObject()
                .put("installmentAmount", installment.toDoubleOrNull() ?: 0.0)
                .put("frequency", frequency)
                .put("durationType", if (count != null) "Fixed Installments" else "Until Cancelled")
                .put("totalInstallments", count ?: 0)
            onLockPremiumVault(metal, goal.toDoubleOrNull() ?: 0.0, 0, title.ifBlank { "Smart Saver" }, "Smart Saver", 0.0, 1, terms.toString(), show)
        }
    }
    plans.forEach { plan ->
        EarnCard {
            Text(plan.title.ifEmpty { "Smart Saver" }, color = SlateDark, fontWeight = FontWeight.Bold)
            Text("NPR ${plan.installmentAmount} ${plan.frequency} · ${plan.metal} · ${plan.status}", color = SlateDark, fontSize = 13.sp)
            Text("${plan.totalMetalAccumulated} g from NPR ${plan.totalInvested} · next ${plan.nextDebitDateReadable}", color = SoftGray, fontSize = 12.sp)
            Row {
                val change = { status: String -> model?.changeSmartSaverStatus(plan.planId, status) { ok, text -> show(ok, text.orEmpty()) } }
                if (plan.status == "ACTIVE") TextButton(onClick = { change("PAUSED") }) { Text("Pause") }
                if (plan.status == "PAUSED") TextButton(onClick = { change("ACTIVE") }) { Text("Resume") }
                if (plan.status == "ACTIVE" || plan.status == "PAUSED") TextButton(onClick = { change("CANCELLED") }) { Text("Cancel") }
                TextButton(onClick = { ledgerPlanId = if (ledgerPlanId == plan.planId) null else plan.planId }) { Text("Ledger") }
            }
            if (ledgerPlanId == plan.planId) {
                LaunchedEffect(plan.planId) { model?.getSmartSaverLedger(plan.planId)?.collect(PlanLedgerCollector(planLedgerState)) }
                planLedgerState.value.forEach {
                    Text("${earnDate(it.timestamp)} · NPR ${it.grossAmount} → ${it.gramsPurchased} g · ${it.status}", color = SoftGray, fontSize = 12.sp)
                }
                TextButton(onClick = {
                    // An older plan is a vault of the same id with its terms as JSON; a plan made by createSmartSaverPlan has no vault, so its own fields stand in.
                    val vault = vaultItems.firstOrNull { it.id == plan.planId }
                        ?: VaultItem(id = plan.planId, phoneNumber = plan.customerPhone, metalType = plan.metal, status = plan.status, startDateMillis = plan.startDate)
                    val config = SmartSaverPlanConfig.fromJSON(vault.contributionHistoryJson) ?: SmartSaverPlanConfig.fromJSON(JSONObject(plan.toFirestoreMap()).toString())
                    val rate = metalPrices.firstOrNull { it.id.startsWith(plan.metal) }?.effectiveSellPricePerGram() ?: 0.0
                    StatementPdfGenerator.generateSmartSaverStatementPdf(context, profile, vault, config, planLedgerState.value, rate)
                        ?.let { StatementPdfGenerator.viewPdf(context, it) }
                        ?: show(false, StatementPdfGenerator.lastError ?: "The statement could not be created.")
                }) { Text("Statement") }
            }
        }
    }
}

@Composable
private fun CorporateTab(model: BullionViewModel, show: (Boolean, String) -> Unit) {
    var phones by remember { mutableStateOf("") }
    var grams by remember { mutableStateOf("") }
    var metal by remember { mutableStateOf("GOLD") }
    var occasion by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    EarnCard {
        Text("Corporate rewards", color = SlateDark, fontWeight = FontWeight.Bold)
        OutlinedTextField(phones, { phones = it }, label = { Text("Employee mobile numbers (comma or line separated)") }, modifier = Modifier.fillMaxWidth())
        Chips(listOf("GOLD", "SILVER"), metal) { metal = it }
        NumberField("Grams per employee", grams) { grams = it }
        OutlinedTextField(occasion, { occasion = it }, label = { Text("Occasion") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(message, { message = it }, label = { Text("Message") }, modifier = Modifier.fillMaxWidth())
        EarnButton("Reward employees") {
            model.distributeCorporateRewards(phones, grams.toDoubleOrNull() ?: 0.0, metal, occasion.trim(), message.trim(), show)
        }
        EarnButton("Pay from company holdings") {
            model.distributeBulkCorporateRewards(phones, grams.toDoubleOrNull() ?: 0.0, metal, show)
        }
    }
}

@Composable
private fun EarnCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, BorderGray)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

@Composable
private fun EarnButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)
    ) { Text(label) }
}

@Composable
private fun Chips(options: List<String>, selected: String, onSelect: (String) -> Unit) {
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { FilterChip(it == selected, { onSelect(it) }, label = { Text(it, fontSize = 12.sp) }) }
    }
}

@Composable
private fun NumberField(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
}

private fun earnDate(millis: Long) = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date(millis))
