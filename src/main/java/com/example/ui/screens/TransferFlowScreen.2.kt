package com.example.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.SecondaryIndicator
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Beneficiary
import com.example.ui.viewmodel.BullionViewModel

val SlateDark = Color(0xFF1D2939)
val LuxuryGold = Color(0xFFD4AF37)
val GoldAccent = Color(0xFFB8860B)
private val SilkWhite = Color(0xFFF9FAFB)
val BorderGray = Color(0xFFE4E7EC)
val SoftGray = Color(0xFF98A2B3)
val PureWhite = Color(0xFFFFFFFF)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferFlowScreen(viewModel: BullionViewModel) {
    val allBeneficiaries by viewModel.beneficiaries.collectAsState()
    val prices by viewModel.currentPrices.collectAsState()
    val profile by viewModel.myProfile.collectAsState()
    val context = LocalContext.current

    // The step value doubles as the selected tab index, so steps and tabs must stay in the same
    // order.
    var currentStep by remember { mutableIntStateOf(0) }
    // Step 0 == Beneficiary Select
    // Step 1 == Asset Settlement & Amount Select
    var searchQuery by remember { mutableStateOf("") }
    var selectedBeneficiary by remember { mutableStateOf<Beneficiary?>(null) }
    var showDirectory by remember { mutableStateOf(false) }
    var transferComplete by remember { mutableStateOf(false) }

    // Step 1 values
    var selectedAssetType by remember { mutableStateOf("NPR") }
    // The amount is kept as raw text so partial entries like "2." survive editing. It is parsed
    // only where it is used. This state and the other step values are remembered above
    // AnimatedContent, so they survive switching between the two steps.
    var transferAmount by remember { mutableStateOf("") }
    var transferDescription by remember { mutableStateOf("") }

    // Favorites are not narrowed by the search query, so the row stays the same while the list
    // below is filtered.
    val favorites = allBeneficiaries.filter { it.isFavorite }
    val filteredBeneficiaries = allBeneficiaries.filter {
        // An empty query keeps every beneficiary. Otherwise the name, id or bank must contain the
        // query, ignoring case. A null bankName never matches through the bank check.
        searchQuery.isEmpty() || it.holderName.contains(searchQuery, ignoreCase = true) ||
                it.uniqueNaQueId.contains(searchQuery, ignoreCase = true) ||
                (it.bankName?.contains(searchQuery, ignoreCase = true) == true)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PureWhite)
    ) {
        // 1. Sleek Step Sequence Progress Tabs inside the transfer flow
        TabRow(
            selectedTabIndex = currentStep,
            containerColor = PureWhite,
            contentColor = SlateDark,
            indicator = { tabPositions ->
                if (currentStep < tabPositions.size) {
                    // The index is checked because tabPositions can be shorter than currentStep,
                    // and reading past its size would throw.
                    SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[currentStep]),
                        color = LuxuryGold,
                        height = 3.dp
                    )
                }
            },
            tabs = {
                Tab(
                    selected = currentStep == 0,
                    onClick = { currentStep = 0 },
                    text = {
                        Text("1. Select Beneficiary", fontWeight = if (currentStep == 0) FontWeight.Bold else FontWeight.Normal)
                    }
                )
                Tab(
                    selected = currentStep == 1,
                    onClick = { if (selectedBeneficiary != null) currentStep = 1 },
                    enabled = selectedBeneficiary != null,
                    text = {
                        Text("2. Asset & Amount", fontWeight = if (currentStep == 1) FontWeight.Bold else FontWeight.Normal)
                    }
                )
            }
        )

        // Animation Wrapper
        AnimatedContent(
            targetState = currentStep,
            transitionSpec = {
                slideInHorizontally(
                    initialOffsetX = { fullWidth -> if (targetState > initialState) fullWidth else -fullWidth },
                    animationSpec = tween(durationMillis = 350)
                ) + fadeIn(animationSpec = tween(300)) togetherWith
                        slideOutHorizontally(
                            targetOffsetX = { fullWidth -> if (targetState > initialState) -fullWidth else fullWidth },
                            animationSpec = tween(durationMillis = 350)
                        ) + fadeOut(animationSpec = tween(300))
            },
            label = "Transfer Flow Animation"
        ) { step ->
            when (step) {
                // The step is the AnimatedContent target. Moving to a higher step slides the new
                // content in from the right and the old out to the left; going back reverses both.
                0 -> {
                    // STEP 1: SELECT BENEFICIARY DIRECTORY
                    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                        OutlinedTextField(
                            value = searchQuery,
                            onValueChange = { searchQuery = it },
                            modifier = Modifier.fillMaxWidth().testTag("transfer_search_input"),
                            placeholder = { Text("Search by name, number or bank...") },
                            leadingIcon = { Icon(Icons.Default.Search, contentDescription = "Search Icon") },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = PureWhite,
                                unfocusedContainerColor = PureWhite,
                                focusedBorderColor = LuxuryGold,
                                unfocusedBorderColor = BorderGray
                            )
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        // FAVORITES SECTION
                        if (favorites.isNotEmpty()) {
                            Text(
                                text = "FAVORITE ROUTINGS",
                                color = SoftGray,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.sp
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                favoriteRoutingsRow(favorites, { selectedBeneficiary = it }, { currentStep = 1 })
                            }
                            Spacer(modifier = Modifier.height(20.dp))
                        }

                        // Complete Beneficiary Search List Rendering
                        Text(
                            text = "ALL BENEFICIARY ENDPOINTS",
                            color = SoftGray,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))

                        // The empty state appears both when nothing is saved and when the search
                        // matches nothing.
                        if (filteredBeneficiaries.isEmpty()) {
                            // weight(1f) gives this area the height left under the headers, which
                            // centres the empty state in the remaining space.
                            Box(
                                modifier = Modifier.fillMaxWidth().weight(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(
                                        imageVector = Icons.Default.AccountBox,
                                        contentDescription = "No Beneficiaries",
                                        modifier = Modifier.size(48.dp),
                                        tint = SoftGray
                                    )
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Text("No saved accounts found", color = SoftGray, fontSize = 14.sp)
                                    Spacer(modifier = Modifier.height(12.dp))
                                    Button(
                                        onClick = { showDirectory = true },
                                        colors = ButtonDefaults.buttonColors(containerColor = SlateDark),
                                        shape = RoundedCornerShape(8.dp)) {
                                        Text("Open Directory & Add")
                                    }
                                }
                            }
                        } else {
                            // weight(1f) bounds the list to the height left under the headers, so
                            // it scrolls inside that space while the search field stays in place.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth().weight(1f),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                beneficiaryList(filteredBeneficiaries, { selectedBeneficiary = it }, { currentStep = 1 }, viewModel, context)
                            }
                        }
                    }
                }
                1 -> {
                    // STEP 2: WEIGHT ASSETS CHOICE AND ROUTING DESCRIPTION MEMO
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                            .background(SilkWhite),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The non-null assertion depends on selectedBeneficiary being set before
                        // currentStep becomes 1. The second tab is enabled only while it is
                        // non-null, and the list callbacks above set it along with the step. Any
                        // new way into step 1 must keep this order.
                        val ben = selectedBeneficiary!!

                        // Description Card for Selected Account
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = SlateDark)
                        ) {
                            beneficiaryCard(ben)
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // Asset Category Specification Row
                        Text(
                            text = "SELECT ASSET TYPE TO SETTLE",
                            color = SoftGray,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))

                        // Horizontal Asset Selector
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The first price whose id contains "GOLD" in any case wins. When none
                            // matches, 11800.0 is used as the per-gram price.
                            val goldPrice = prices.find { it.id.contains("GOLD", true) }?.effectiveSellPricePerGram() ?: 11800.0
                            // This uses the same matching rule as gold. When no id contains
                            // "SILVER", 145.0 is the per-gram fallback.
                            val silverPrice = prices.find { it.id.contains("SILVER", true) }?.effectiveSellPricePerGram() ?: 145.0
                            // A null profile shows zero balances for all three assets rather than
                            // hiding the cards.
                            val myGold = profile?.goldBalanceGrams ?: 0.0
                            val mySilver = profile?.silverBalanceGrams ?: 0.0
                            val myCash = profile?.nprBalance ?: 0.0

                            val assets = listOf(
                                Triple("GOLD", "24K Gold", Icons.Default.Star),
                                Triple("SILVER", "999 Silver", Icons.Default.StarBorder),
                                Triple("NPR", "Capital Cash", Icons.Default.Star)
                            )

                            assets.forEach { asset ->
                                val assetCode = asset.first
                                // The selection is compared by code, so the "NPR" default and the
                                // codes in assets must match exactly.
                                val isCurrent = selectedAssetType == assetCode
                                Card(
                                    modifier = Modifier.weight(1f)
                                        .clickable { selectedAssetType = assetCode },
                                    shape = RoundedCornerShape(12.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = if (isCurrent) SlateDark else PureWhite
                                    ),
                                    border = BorderStroke(1.dp, if (isCurrent) LuxuryGold else BorderGray)
                                ) {
                                    assetTypeCard(asset, isCurrent, myGold, mySilver, myCash)
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // Asset Weight/Amount Value Input
                        Text(
                            text = if (selectedAssetType == "NPR") "ENTER CASH AMOUNT (NPR)" else "ENTER BULLION PHYSICAL WEIGHT (GRAMS)",
                            color = SoftGray,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // KeyboardType.Number only picks the soft keyboard; it does not stop other
                        // characters being typed or pasted. The parse with a 0.0 default below
                        // handles that.
                        OutlinedTextField(
                            value = transferAmount,
                            onValueChange = { transferAmount = it },
                            modifier = Modifier.fillMaxWidth().testTag("transfer_volume_input"),
                            placeholder = { amountPlaceholder(selectedAssetType) },
                            leadingIcon = { amountIcon(selectedAssetType) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = PureWhite,
                                unfocusedContainerColor = PureWhite,
                                focusedBorderColor = LuxuryGold,
                                unfocusedBorderColor = BorderGray
                            )
                        )

                        // Empty, partial or non-numeric text parses to 0.0. Zero and negative
                        // values hide the estimate below rather than showing a price for them.
                        val amountValue = transferAmount.toDoubleOrNull() ?: 0.0
                        if (amountValue > 0) {
                            // This uses the same lookup and fallbacks as the asset selector row,
                            // so the card and the estimate show the same price. Change both
                            // together.
                            val activeSellGold = prices.find { it.id.contains("GOLD", true) }?.effectiveSellPricePerGram() ?: 11800.0
                            val activeSellSilver = prices.find { it.id.contains("SILVER", true) }?.effectiveSellPricePerGram() ?: 145.0

                            // The amount is grams for GOLD and SILVER and cash for NPR. For
                            // example, 2.5 grams of gold at the 11800.0 fallback gives 29500.0,
                            // and 5000 typed under NPR stays 5000.0.
                            val calculatedAmount = when (selectedAssetType) {
                                "GOLD" -> amountValue * activeSellGold
                                "SILVER" -> amountValue * activeSellSilver
                                else -> amountValue
                            }
                            Box(modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp), contentAlignment = Alignment.TopStart) {
                                // "%,.2f" groups thousands and keeps two decimals in the default
                                // locale. For example, 29500.0 shows as "29,500.00" under an
                                // English locale.
                                Text(
                                    text = "Estimated Net Value: Rs. ${String.format("%,.2f", calculatedAmount)}  •  Network Routing Fee: 0.0%",
                                    color = GoldAccent,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // Description / Memo Explanation Row
                        Text(
                            text = "ROUTING MEMO / DESCRIPTION (OPTIONAL)",
                            color = SoftGray,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        OutlinedTextField(
                            value = transferDescription,
                            onValueChange = { transferDescription = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("Add a note for this transfer") },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = PureWhite,
                                unfocusedContainerColor = PureWhite,
                                focusedBorderColor = LuxuryGold,
                                unfocusedBorderColor = BorderGray
                            )
                        )

                        // The weighted spacer takes the spare height and pins the confirm button
                        // to the bottom of the column.
                        Spacer(modifier = Modifier.weight(1f))
                        // The amount is passed as the text typed, not as the parsed amountValue.
                        // The trailing lambda sets transferComplete.
                        Button(
                            onClick = { submitTransfer(context, transferAmount) { transferComplete = true } },
                            modifier = Modifier.fillMaxWidth().height(48.dp).testTag("submit_transfer_btn"),
                            colors = ButtonDefaults.buttonColors(containerColor = SlateDark),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text("Confirm Transfer")
                        }
                    }
                }
            }
        }
    }
}
