/*
 * Builds the Compose screens and dialogs for sending cash, gold or silver to a saved beneficiary,
 * along with the state helpers they share. TransferFlowScreen keeps its own state. Step 0 searches
 * and picks a beneficiary, and step 1 picks GOLD, SILVER or NPR, takes an amount and a note, and
 * calls transferMeroGold. TransferFlowContent instead receives every state as a MutableState and
 * layers three dialogs over its sub-pages: an add-beneficiary form, a PIN check that calls
 * performQrTransfer, and a receipt shown once the resulting QrTransfer is stored. The order of a
 * payment is fixed: the PIN dialog closes, a spinner overlay shows while the transfer runs,
 * onTransferResult stores the transfer or shows a toast, and closing the receipt through
 * resetFormAction clears the transfer, payee, amount and note and returns to page 0.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.SecondaryIndicator
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.Beneficiary
import com.example.data.model.MetalPrice
import com.example.data.model.QrTransfer
import com.example.data.model.UserProfile
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.data.preferences.MeroGoldPreferences
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.updateBeneficiaryNickname
import com.example.util.QrPayloadHelper
import com.example.util.TransferReceiptPdfGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Palette used by every composable here. LuxuryGold marks selection and focus, BorderGray draws
 * unselected borders and dividers, SoftGray is used for secondary labels and SlateDark for dark
 * fills and main text.
 */
private val SlateDark = Color(0xFF1D2939)
private val LuxuryGold = Color(0xFFD4AF37)
private val GoldAccent = Color(0xFFB8860B)
private val SilkWhite = Color(0xFFF9FAFB)
private val BorderGray = Color(0xFFE4E7EC)
private val SoftGray = Color(0xFF98A2B3)
private val PureWhite: Color = Color(0xFFFFFFFF)
private val SoftGreen = Color(0xFF6DE9A6)


/**
 * TransferFlowScreen passes its step state and showDirectory here, so tapping + only opens the
 * add-beneficiary dialog and never changes the step.
 */
@Composable
fun RowScope.TopBarActions(page: MutableState<Int>, dialogShown: MutableState<Boolean>) {
    // The add action is only offered on the first sub-page
    if (page.value == 0) {
        IconButton(
            onClick = {
                dialogShown.value = true
            }
        ) {
            Icon(
                Icons.Default.Add,
                null
            )
        }
    }
}

/**
 * p is applied to the outer Box, so the pages and the overlay sit inside that padding. Each dialog
 * below is shown while its own flag is true or, for the QR dialog, while a transfer is set.
 * The states are the scan-and-pay flow's: searchQuery is the typed or pasted QR payload, qrAction
 * the scanner step, currentDate the signed-in profile, incomingFilter the payee, outgoingFilter
 * the asset, errorMsg the amount text and fetchLoading the note.
 */
@Composable
fun TransferFlowContent(page: MutableState<Int>, incomingList: List<QrTransfer>, outgoingList: List<QrTransfer>, viewModel: BullionViewModel, context: Context, searchQuery: MutableState<String>, incomingFilter: MutableState<Beneficiary?>, dialogShown: MutableState<Boolean>, qrAction: MutableState<ScannerStep>, currentDate: State<UserProfile?>, outgoingFilter: MutableState<String>, errorMsg: MutableState<String>, fetchLoading: MutableState<String>, payDialogShown: MutableState<Boolean>, snackbarVisible: MutableState<Boolean>, qrScanningTransfer: MutableState<QrTransfer?>, p: PaddingValues) {
    // The padding p is applied once, here. The dialogs below open in their own windows, but the
    // processing overlay is the Box's last child, so it draws over the animated pages.
    Box(modifier = Modifier.fillMaxSize().padding(p)) {
        // currentPage is the value AnimatedContent is rendering, which can differ from page.value
        // while the fade runs. SubPageContent therefore gets both the animated index and the page
        // state itself.
        AnimatedContent(
            targetState = page.value,
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            label = "SubPageTransition"
        ) { currentPage ->
            SubPageContent(
                incomingList,
                outgoingList,
                viewModel,
                context,
                searchQuery,
                incomingFilter,
                page,
                dialogShown,
                qrAction,
                currentDate,
                outgoingFilter,
                errorMsg,
                fetchLoading,
                payDialogShown,
                currentPage
            )
        }
        // The form's four states are remembered inside this branch, so they are dropped when
        // dialogShown turns false. Every opening starts with empty fields, no error and saving
        // off.
        if (dialogShown.value) {
            val firstField = remember { mutableStateOf("") }
            val secondField = remember { mutableStateOf("") }
            val selectedOption = remember { mutableStateOf<String?>(null) }
            val isSubmitting = remember { mutableStateOf(false) }
            // A back press or an outside tap only clears dialogShown, and whatever was typed is
            // discarded along with the states above.
            Dialog(onDismissRequest = {
                dismissAddDialog(dialogShown)
            }) {
                // firstField becomes the nickname, secondField the second field that
                // saveBeneficiary reads as the phone, selectedOption the error text and
                // isSubmitting the saving flag.
                AddDialogContent(
                    firstField,
                    secondField,
                    selectedOption,
                    viewModel,
                    context,
                    dialogShown,
                    isSubmitting
                )
            }
        }
        // The PIN and its error live inside this branch, so each opening of the PIN step starts
        // blank. Dismissing it only clears payDialogShown and leaves the amount, payee and note as
        // they were.
        if (payDialogShown.value) {
            val inputField = remember { mutableStateOf("") }
            val selectedOption = remember { mutableStateOf<String?>(null) }
            Dialog(onDismissRequest = {
                dismissPayDialog(payDialogShown)
            }) {
                // snackbarVisible becomes the PIN step's processing flag, which drives the overlay
                // below. qrScanningTransfer receives the finished transfer, and storing a transfer
                // there opens the receipt dialog.
                PayDialogContent(
                    inputField,
                    selectedOption,
                    currentDate,
                    viewModel,
                    context,
                    payDialogShown,
                    snackbarVisible,
                    errorMsg,
                    incomingFilter,
                    outgoingFilter,
                    fetchLoading,
                    qrScanningTransfer
                )
            }
        }
        // The receipt appears as soon as onTransferResult stores a transfer. The value is read
        // once into transfer, and the null check just above guarantees the non-null assertion
        // holds.
        if (qrScanningTransfer.value != null) {
            val transfer = qrScanningTransfer.value!!
            // Dismissing the receipt runs the same reset as its Done button: the transfer is set
            // to null, the page to 0 and the payee to null, and the amount and note are emptied.
            // If the transfer were not cleared, this branch would show the dialog again on the
            // next recomposition.
            Dialog(onDismissRequest = {
                dismissQrDialog(qrScanningTransfer, page, incomingFilter, errorMsg, fetchLoading)
            }) {
                // The payee, profile and page states flow on to transferSealedContent, which uses
                // them for the receipt rows, the names in the PDF and the reset.
                QrDialogContent(
                    transfer,
                    incomingFilter,
                    context,
                    currentDate,
                    qrScanningTransfer,
                    page,
                    errorMsg,
                    fetchLoading
                )
            }
        }
        // Dimmed overlay with a card on top of the content
        if (snackbarVisible.value) {
            // The half-transparent black layer covers the pages while processing is true.
            // PinVerificationContent turns the flag on just before the transfer call, and
            // onTransferResult turns it off in both outcomes.
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Card(
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = PureWhite)
                ) {
                    CircularProgressIndicator(modifier = Modifier.padding(24.dp))
                }
            }
        }
    }
}

/**
 * A two-step send flow whose state is held locally in remember. Beneficiaries, prices and the
 * profile are collected from the view model, and favorites and the filtered list are recomputed
 * from them on every recomposition. A successful submit sets transferComplete, which makes the
 * LaunchedEffect below return to step 0.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferFlowScreen(viewModel: BullionViewModel, onBack: () -> Unit) {
    val allBeneficiaries by viewModel.beneficiaries.collectAsState()
    val prices by viewModel.metalPrices.collectAsState()
    val profile by viewModel.userProfile.collectAsState()
    val context = LocalContext.current

    // The step is kept as a state object, not only as a delegated Int, because TopBarActions needs
    // a MutableState to read it. currentStep below delegates to the same state, so both always see
    // one value.
    val currentStepState = remember { mutableIntStateOf(0) }
    var currentStep by currentStepState
    // Step 0 == Beneficiary Select
    // Step 1 == Asset Settlement & Amount Select
    var searchQuery by remember { mutableStateOf("") }
    // This screen never clears the selected beneficiary. Once chosen, it stays selected across
    // completed transfers, which keeps the second tab enabled.
    var selectedBeneficiary by remember { mutableStateOf<Beneficiary?>(null) }
    // A plain MutableState lets both the top-bar action and the empty-list button set it. The
    // dialog at the end of this function reads it.
    val showDirectory = remember { mutableStateOf(false) }
    var transferComplete by remember { mutableStateOf(false) }

    // Step 1 values
    val selectedAssetTypeState = remember { mutableStateOf("NPR") }
    // Holds GOLD, SILVER or NPR and starts at NPR. The state object itself goes to
    // AmountPlaceholder and AmountPrefix so they read the current code themselves.
    var selectedAssetType by selectedAssetTypeState
    var transferAmount by remember { mutableStateOf("") }
    var transferDescription by remember { mutableStateOf("") }

    // Favourites ignore the search text, so the row above the list stays the same while the user
    // types.
    val favorites = allBeneficiaries.filter { it.isFavorite }
    val filteredBeneficiaries = allBeneficiaries.filter {
        // An empty query keeps every beneficiary. Otherwise the name, MeroGold ID or nickname must
        // contain the query, ignoring case.
        searchQuery.isEmpty() || it.beneficiaryName.contains(searchQuery, ignoreCase = true) ||
                it.beneficiaryMeroGoldId.contains(searchQuery, ignoreCase = true) ||
                it.nickname.contains(searchQuery, ignoreCase = true)
    }

    // Sends the amount to the selected beneficiary; the view model checks the balance with the fee
    // and reports the outcome, shown as a toast.
    fun submitTransfer(context: Context, amountText: String, onDone: () -> Unit) {
        // With no beneficiary selected the function returns without any toast. The submit button
        // exists only on step 1, which requires a beneficiary.
        val ben = selectedBeneficiary ?: return
        // The beneficiary's phone is sent as the destination. Amount text that does not parse,
        // such as an empty string or "1,5", is sent as 0.0. The asset code and the note are read
        // when the button is tapped.
        viewModel.transferMeroGold(ben.beneficiaryPhone, amountText.toDoubleOrNull() ?: 0.0, selectedAssetType, transferDescription) { success, msg ->
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            // Only a success continues. On failure the form keeps its values, so the user can
            // change them and try again.
            if (success) onDone()
        }
    }

    // A completed transfer returns to the beneficiary list with an empty form.
    LaunchedEffect(transferComplete) {
        // The effect is keyed on the flag, so it runs each time transferComplete changes. The true
        // branch resets the step, amount and note but leaves the beneficiary, asset and search
        // text untouched.
        if (transferComplete) {
            currentStep = 0
            transferAmount = ""
            transferDescription = ""
            // Setting the flag back to false is needed for the next success. Otherwise a second
            // write of true would not change the key, and the reset would not run again.
            transferComplete = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PureWhite)
    ) {
        // The back icon hands control to onBack. The + action appears only while currentStep is 0.
        TopAppBar(
            title = { Text("Send to Beneficiary", fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
            actions = { TopBarActions(currentStepState, showDirectory) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = PureWhite)
        )
        // 1. Sleek Step Sequence Progress Tabs inside the transfer flow
        TabRow(
            selectedTabIndex = currentStep,
            containerColor = PureWhite,
            contentColor = SlateDark,
            indicator = { tabPositions ->
                if (currentStep < tabPositions.size) {
                    // The guard keeps tabPositions[currentStep] in range. With two tabs, a step
                    // above 1 shows no indicator instead of failing.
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
                // Moving forward from 0 to 1, the new step slides in from the right edge while the
                // old one leaves to the left, over 350 ms with a 300 ms fade. Moving back mirrors
                // both offsets. Step 0 is the searchable list of beneficiaries.
                0 -> {
                    // STEP 1: SELECT BENEFICIARY DIRECTORY
                    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                        // Each keystroke updates searchQuery, and filteredBeneficiaries is
                        // recomputed on the next recomposition. The field has no submit action.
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
                            // When no beneficiary is a favourite, the whole favourites block,
                            // header included, is left out.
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
                                // Tapping a favourite selects it first and then switches to step
                                // 1, so step 1 never opens without a beneficiary.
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

                        // An empty result covers both having no saved beneficiaries and a search
                        // that matches none. In either case the button offers the add dialog, and
                        // weight(1f) centres the message in the height left below the headers.
                        if (filteredBeneficiaries.isEmpty()) {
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
                                        onClick = { showDirectory.value = true },
                                        colors = ButtonDefaults.buttonColors(containerColor = SlateDark),
                                        shape = RoundedCornerShape(8.dp)) {
                                        Text("Open Directory & Add")
                                    }
                                }
                            }
                        } else {
                            // weight(1f) gives the list the remaining height, so it scrolls inside
                            // the column instead of pushing the layout off screen.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth().weight(1f),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Row taps use the same select-then-advance pair as the
                                // favourites. viewModel and context are passed on for each item's
                                // rename dialog.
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
                        // This relies on a precondition. Step 1 is reached either through the tab,
                        // which is enabled only once a beneficiary is set, or through the list
                        // callbacks, which set one before advancing.
                        val ben = selectedBeneficiary!!

                        // Description Card for Selected Account
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = SlateDark)
                        ) {
                            BeneficiaryCardContent(ben)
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
                            val goldPrice = prices.find { it.id.contains("GOLD", true) }?.effectiveSellPricePerGram() ?: 11800.0
                            val silverPrice = prices.find { it.id.contains("SILVER", true) }?.effectiveSellPricePerGram() ?: 145.0
                            // With no profile loaded, every balance shows as 0.0 and the asset
                            // cards are still shown.
                            val myGold = profile?.goldBalanceGrams ?: 0.0
                            val mySilver = profile?.silverBalanceGrams ?: 0.0
                            val myCash = profile?.nprBalance ?: 0.0

                            // The first element is the code stored in selectedAssetType and sent
                            // with the transfer, the second is the card label and the third the
                            // icon. The NPR entry uses the same filled star as GOLD.
                            val assets = listOf(
                                Triple("GOLD", "24K Gold", Icons.Default.Star),
                                Triple("SILVER", "999 Silver", Icons.Default.StarBorder),
                                Triple("NPR", "Capital Cash", Icons.Default.Star)
                            )

                            // Each card takes weight(1f), so the three share the row equally. A
                            // tap only writes the card's code, and the selected card switches to
                            // the dark fill with a gold border.
                            assets.forEach { asset ->
                                val assetCode = asset.first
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
                                    // The cash balance goes in the slot BalanceOption calls
                                    // silverNpr. renderBalanceLabel then picks which of the three
                                    // balances to show from the asset code.
                                    BalanceOption(asset, isCurrent, myGold, mySilver, myCash)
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
                        // The number keyboard is only a hint, so the field accepts any text.
                        // Parsing happens later, in the estimate below and in submitTransfer.
                        OutlinedTextField(
                            value = transferAmount,
                            onValueChange = { transferAmount = it },
                            modifier = Modifier.fillMaxWidth().testTag("transfer_volume_input"),
                            placeholder = { AmountPlaceholder(selectedAssetTypeState) },
                            leadingIcon = { AmountPrefix(selectedAssetTypeState) },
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

                        // The estimate appears only when the text parses to a positive number.
                        // Empty, non-numeric, zero or negative text hides it.
                        val amountValue = transferAmount.toDoubleOrNull() ?: 0.0
                        if (amountValue > 0) {
                            // Each rate is the effective sell price per gram of the first price
                            // whose id contains GOLD or SILVER, ignoring case. When the price list
                            // has no such entry, a fixed fallback rate is used.
                            val activeSellGold = prices.find { it.id.contains("GOLD", true) }?.effectiveSellPricePerGram() ?: 11800.0
                            val activeSellSilver = prices.find { it.id.contains("SILVER", true) }?.effectiveSellPricePerGram() ?: 145.0

                            // Metals are priced by weight, and cash passes through unchanged. For
                            // example, 2 grams of GOLD at a rate of 11800.0 gives 23600.0, shown
                            // as Rs. 23,600.00, while 500 NPR stays 500.0.
                            val calculatedAmount = when (selectedAssetType) {
                                "GOLD" -> amountValue * activeSellGold
                                "SILVER" -> amountValue * activeSellSilver
                                else -> amountValue
                            }
                            Box(modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp), contentAlignment = Alignment.TopStart) {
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

                        // The weighted spacer pushes the confirm button to the bottom of the step.
                        Spacer(modifier = Modifier.weight(1f))
                        // The amount text goes to submitTransfer exactly as typed. Only a
                        // successful result sets transferComplete, which triggers the reset effect
                        // above.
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
    // "Open Directory & Add" and the top bar's add action open the add form; its inputs are
    // remembered inside the if, so every opening starts empty.
    if (showDirectory.value) {
        val nickname = remember { mutableStateOf("") }
        val merogoldId = remember { mutableStateOf("") }
        val idError = remember { mutableStateOf<String?>(null) }
        val isSaving = remember { mutableStateOf(false) }
        // A back press or an outside tap closes the dialog through the same dismissDialog path the
        // other flags use.
        Dialog(onDismissRequest = { dismissAddDialog(showDirectory) }) {
            // The second field is what saveBeneficiary sends as the phone argument of
            // addBeneficiary. showDirectory doubles as the flag the form clears after a successful
            // save or on Clear.
            AddDialogContent(nickname, merogoldId, idError, viewModel, context, showDirectory, isSaving)
        }
    }
}

// The favourites row: a tap selects the beneficiary and moves on to the amount step.
private fun LazyListScope.favoriteRoutingsRow(favorites: List<Beneficiary>, onSelect: (Beneficiary) -> Unit, onNext: () -> Unit) {
    // Items are counted by index with no key, so the row tracks positions rather than identities.
    // The lambda receives the tapped Beneficiary.
    items(favorites.size) { index ->
        BeneficiaryListItem(index, favorites) {
            onSelect(it)
            onNext()
        }
    }
}

// Every saved beneficiary as a card with its actions; a card's rename dialog lives with its item.
private fun LazyListScope.beneficiaryList(beneficiaries: List<Beneficiary>, onSelect: (Beneficiary) -> Unit, onNext: () -> Unit, viewModel: BullionViewModel, context: Context) {
    // The key comes from BeneficiaryItemKey, built from a lambda that reads each item's id
    // together with the list. editNickname is remembered per item, so an open rename dialog
    // belongs to its own row.
    items(beneficiaries.size, key = BeneficiaryItemKey({ (it as Beneficiary).id }, beneficiaries)) { index ->
        val editNickname = remember { mutableStateOf<Beneficiary?>(null) }
        // A tap selects beneficiaries[index] before moving to step 1.
        BeneficiaryListItem(index, beneficiaries, {
            onSelect(beneficiaries[index])
            onNext()
        }, viewModel, context, editNickname)
        // editNickname is handed to BeneficiaryListItem. While it holds a beneficiary the rename
        // dialog shows, and the dialog's dismiss sets it back to null.
        editNickname.value?.let { NicknameDialog(it, viewModel, context) { editNickname.value = null } }
    }
}

// Renames a saved beneficiary through updateBeneficiaryNickname and shows the outcome as a toast.
@Composable
private fun NicknameDialog(beneficiary: Beneficiary, viewModel: BullionViewModel, context: Context, onDismiss: () -> Unit) {
    // The text field starts from beneficiaryName, not from the current nickname.
    val name = remember { mutableStateOf(beneficiary.beneficiaryName) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Edit Nickname", fontWeight = FontWeight.Bold) },
        text = {
            OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text("Nickname") }, singleLine = true)
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch(Dispatchers.IO) {
                    // The update runs in a coroutine on the IO dispatcher. The dialog stays open
                    // until the callback arrives, then shows the message and closes whether or not
                    // the update succeeded.
                    viewModel.updateBeneficiaryNickname(beneficiary, name.value) { _, msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        onDismiss()
                    }
                }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * Builds the summary row for the chosen beneficiary on the dark card: a gold avatar with one
 * letter, then the name, the MeroGold ID and a fixed status line.
 */
@Composable
fun androidx.compose.foundation.layout.ColumnScope.BeneficiaryCardContent(beneficiary: com.example.data.model.Beneficiary) {
    Row(
        modifier = androidx.compose.ui.Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = androidx.compose.ui.Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(LuxuryGold),
            contentAlignment = Alignment.Center
        ) {
            // An empty nickname shows "?". Otherwise the first character is shown uppercased, so a
            // nickname of vault shows V.
            val char = beneficiary.nickname.firstOrNull()?.uppercase() ?: "?"
            Text(text = char, color = SlateDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(12.dp))
        androidx.compose.foundation.layout.Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = beneficiary.beneficiaryName, color = PureWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = "MeroGold ID: ${beneficiary.beneficiaryMeroGoldId}", color = LuxuryGold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            Text(text = "Secure Network Link Active", color = SoftGreen, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Grams get four decimals and cash gets two with grouping. Gold of 1.25 gives "Bal: 1.2500g" and
 * cash of 12345.6 gives "Bal: Rs. 12,345.60". Any code other than GOLD or SILVER is treated as
 * cash.
 */
private fun renderBalanceLabel(gold: Double, silver: Double, fiat: Double, currency: String): String {
    return when (currency) {
        "GOLD" -> "Bal: " + String.format("%.4f", gold) + "g"
        "SILVER" -> "Bal: " + String.format("%.4f", silver) + "g"
        else -> "Bal: Rs. " + String.format("%,.2f", fiat)
    }
}

/**
 * Builds the content of one asset card from the Triple: its icon and label, colored by whether the
 * card is selected, followed by the balance line for its code.
 */
@Composable
private fun ColumnScope.BalanceOption(
    triple: Triple<String, String, ImageVector>,
    isSelected: Boolean,
    goldG: Double,
    silverG: Double,
    silverNpr: Double
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = triple.third,
            contentDescription = triple.second,
            modifier = Modifier.size(18.dp),
            tint = if (isSelected) LuxuryGold else SoftGray
        )
        
        Spacer(Modifier.height(4.dp))
        
        Text(
            text = triple.second,
            color = if (isSelected) PureWhite else SlateDark,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        
        Spacer(Modifier.height(2.dp))
        
        // The Triple's code decides which of the three balances passed in is shown.
        val displayStr = renderBalanceLabel(goldG, silverG, silverNpr, triple.first)
        Text(
            text = displayStr,
            color = if (isSelected) LuxuryGold else SoftGray,
            fontSize = 8.5.sp
        )
    }
}

/**
 * Used by transferFormContent's amount field. The text is stored as typed, without filtering.
 */
private fun onAmountChanged(state: MutableState<String>, it: String) {
    setAmount(state, it)
}

/**
 * The placeholder depends on the code held in the state: NPR asks for a cash amount, and any other
 * code asks for grams.
 */
@Composable
private fun AmountPlaceholder(selectedCurrency: MutableState<String>) {
    Text(
        text = if (currencyOf(selectedCurrency) == "NPR") "Minimum Rs. 10.0" else "e.g. 0.0500 grams",
        fontSize = 14.sp
    )
}

/**
 * The prefix follows the same rule: "Rs. " for NPR and "g " for any other code.
 */
@Composable
private fun AmountPrefix(selectedCurrency: MutableState<String>) {
    Text(
        text = if (currencyOf(selectedCurrency) == "NPR") "Rs. " else "g ",
        modifier = Modifier.padding(start = 12.dp),
        color = SlateDark,
        fontSize = 15.sp,
        fontWeight = FontWeight.Black
    )
}

/**
 * Selecting a chip in transferFormContent stores its code, which recomposes the prefix, the
 * placeholder and the rate lookup.
 */
private fun onCurrencyChanged(state: MutableState<String>, it: String) {
    setCurrency(state, it)
}

// Only a positive amount may move on to confirmation.
private fun requestConfirmation(context: Context, amountStr: MutableState<String>, confirmed: MutableState<Boolean>) {
    // Empty, non-numeric, zero and negative text all fail here. "" and "abc" parse to 0.0 and "-1"
    // is below it, while "0.05" passes and sets confirmed.
    if ((amountText(amountStr).toDoubleOrNull() ?: 0.0) <= 0.0) {
        Toast.makeText(context, "Please enter a valid positive amount.", Toast.LENGTH_SHORT).show()
        return
    }
    setConfirmed(confirmed, true)
}

/**
 * The add and PIN dialogs share this close path. It only writes false to the flag, and each
 * dialog's other state is dropped with its branch.
 */
private fun dismissDialog(state: MutableState<Boolean>) {
    setDialogVisible(state, false)
}

/**
 * Builds the card shell for the pay form. showConfirmDialog is forwarded as the note text, and
 * errorMessage as the confirmed flag that requestConfirmation sets.
 */
@Composable
internal fun TransferCard(
    targetAccount: MutableState<String>,
    amountStr: MutableState<String>,
    selectedCurrency: MutableState<String>,
    viewModel: BullionViewModel,
    context: Context,
    showConfirmDialog: MutableState<String>,
    errorMessage: MutableState<Boolean>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = SilkWhite),
        border = BorderStroke(1.dp, BorderGray)
    ) {
        transferFormContent(targetAccount, amountStr, selectedCurrency, viewModel, context, showConfirmDialog, errorMessage, this)
    }
}

/**
 * The pay form inside TransferCard: recipient, asset, amount (with its NPR value at the sell rate,
 * from transferRateCoroutine), note, and the button that asks for the PIN once the amount is
 * positive. scope is the card's column.
 */
@Composable
private fun transferFormContent(
    targetAccount: MutableState<String>,
    amountStr: MutableState<String>,
    selectedCurrency: MutableState<String>,
    viewModel: BullionViewModel,
    context: Context,
    note: MutableState<String>,
    confirmed: MutableState<Boolean>,
    scope: ColumnScope
) {
    // Prices are collected here rather than passed in, so the rate follows every emission from the
    // view model.
    val prices by viewModel.metalPrices.collectAsState()
    // The value starts empty, so the value line stays hidden until this state holds text.
    val nprValue = remember { mutableStateOf("") }
    // The rate is the effective sell price per gram of the first price whose id contains the
    // selected code, ignoring case. When no id matches, the rate is 0.0.
    val sellRate = prices.find { it.id.contains(currencyOf(selectedCurrency), true) }?.effectiveSellPricePerGram() ?: 0.0
    // The effect is keyed on the amount, the asset and the rate. Any change cancels the running
    // effect and starts transferRateCoroutine again with the new values.
    LaunchedEffect(amountStr.value, selectedCurrency.value, sellRate) {
        transferRateCoroutine(sellRate, amountStr, selectedCurrency, nprValue)
    }
    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Pay ${targetAccount.value}", color = SlateDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chips appear in the order NPR, GOLD, SILVER. The selected chip is the one whose
            // code matches the stored code.
            listOf("NPR", "GOLD", "SILVER").forEach { code ->
                FilterChip(selected = currencyOf(selectedCurrency) == code, onClick = { onCurrencyChanged(selectedCurrency, code) }, label = { Text(code) })
            }
        }
        OutlinedTextField(
            value = amountText(amountStr),
            onValueChange = { onAmountChanged(amountStr, it) },
            modifier = Modifier.fillMaxWidth().testTag("pay_amount_input"),
            placeholder = { AmountPlaceholder(selectedCurrency) },
            leadingIcon = { AmountPrefix(selectedCurrency) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        if (nprValue.value.isNotEmpty()) {
            Text("Value: Rs. ${nprValue.value}", color = GoldAccent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
        OutlinedTextField(
            value = note.value,
            onValueChange = { note.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Note (optional)") },
            singleLine = true
        )
        // Pay Now only sets the confirmed flag once requestConfirmation accepts the amount. It
        // does not start a transfer itself.
        Button(
            onClick = { requestConfirmation(context, amountStr, confirmed) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = SlateDark),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text("Pay Now")
        }
    }
}

/**
 * Builds the body of the add-beneficiary form. As AddDialogContent passes them, isChecking is the
 * dialog's visibility flag and isVerified is the saving flag, so Clear closes the dialog and the
 * save button's label follows the saving state.
 */
@Composable
private fun ColumnScope.transferCardContent(
    nickname: MutableState<String>,
    merogoldId: MutableState<String>,
    idError: MutableState<String?>,
    viewModel: BullionViewModel,
    ctx: Context,
    isChecking: MutableState<Boolean>,
    isVerified: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            "Add Transfer End-point",
            color = SlateDark,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
        Text(
            "Register an end-point by entering their nickname and either their MeroGold ID or register phone number to save in your routing ledger.",
            color = SoftGray,
            fontSize = 11.sp
        )

        OutlinedTextField(
            value = nickname.value,
            onValueChange = { nickname.value = it },
            label = { Text("Recipient Nickname") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = LuxuryGold,
                unfocusedBorderColor = BorderGray
            )
        )

        OutlinedTextField(
            value = merogoldId.value,
            onValueChange = { merogoldId.value = it },
            label = { Text("MeroGold ID") },
            placeholder = { Text("e.g. 0x7A81...b2d9") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = LuxuryGold,
                unfocusedBorderColor = BorderGray
            )
        )

        // Any non-null error shows this same fixed line, whether it is the empty-field message
        // from saveBeneficiary or the view model's message. The stored text itself is not
        // displayed.
        if (idError.value != null) {
            Text(
                "Recipient could not be verified.",
                color = Color.Red,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clear writes false to isChecking, which closes the dialog. The typed fields are
            // discarded because they were remembered inside the dialog's branch.
            TextButton(onClick = {
                isChecking.value = false
            }) { Text("Clear", color = SoftGray) }
            Spacer(Modifier.width(8.dp))
            Button(
                onClick = {
                    onSubmitClick(
                        viewModel,
                        nickname,
                        merogoldId,
                        idError,
                        isVerified,
                        ctx,
                        isChecking
                    )
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = SlateDark
                ),
                shape = RoundedCornerShape(8.dp)
            ) {
                // The label shows a spinner instead of text while isVerified, the saving flag, is
                // true.
                endButtonContent(isVerified)
            }
        }
    }
}

/**
 * Checks and submits the add form. The blank check uses trimmed text, so a field holding only
 * spaces counts as empty, but addBeneficiary receives both values untrimmed.
 */
private fun saveBeneficiary(
    viewModel: BullionViewModel,
    nameField: MutableState<String>,
    phoneField: MutableState<String>,
    errorMessage: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    context: Context,
    sheetVisible: MutableState<Boolean>
) {
    if (readName(nameField).trim().isEmpty() || readPhone(phoneField).trim().isEmpty()) {
        setError(errorMessage, "All fields are required.")
        return
    }
    // The old error is cleared and saving turned on before the call, so the button shows its
    // spinner until onSaved runs.
    setError(errorMessage, null)
    setSaving(isSaving, true)
    // The nickname goes as the first argument and the second field as the second. onSaved handles
    // both outcomes of the callback.
    viewModel.addBeneficiary(readName(nameField), readPhone(phoneField)) { success, msg ->
        onSaved(context, isSaving, sheetVisible, errorMessage, success, msg)
    }
}

/**
 * Saving always ends first. A success shows a toast and closes the dialog through sheetVisible. A
 * failure keeps the dialog open and stores the message as the error, which the form shows as its
 * fixed verification line.
 */
private fun onSaved(context: Context, isSaving: MutableState<Boolean>, sheetVisible: MutableState<Boolean>,
    errorMessage: MutableState<String?>, success: Boolean, msg: String) {
    setSaving(isSaving, false)
    if (success) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        setSheetVisible(sheetVisible, false)
    } else {
        setError(errorMessage, msg)
    }
}

@Composable
private fun RowScope.SaveButtonLabel(isSaving: MutableState<Boolean>) {
    if (readSaving(isSaving)) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = PureWhite)
    } else {
        Text("Save End-point", color = PureWhite)
    }
}

/**
 * Builds the receipt PDF and opens it. The sender and recipient names fall back to Sender and
 * Recipient when no profile or payee is set. If generateReceiptPdf returns null, nothing opens and
 * no message is shown.
 */
internal fun viewReceiptAction(
    ctx: android.content.Context,
    transfer: QrTransfer,
    profileState: State<UserProfile?>,
    beneficiaryState: MutableState<Beneficiary?>
) {
    val file = TransferReceiptPdfGenerator.generateReceiptPdf(
        ctx,
        transfer,
        readProfile(profileState)?.fullName ?: "Sender",
        readBeneficiary(beneficiaryState)?.beneficiaryName ?: "Recipient"
    )
    file?.let { TransferReceiptPdfGenerator.viewReceipt(ctx, it) }
}

/**
 * Builds the same PDF as viewReceiptAction but hands it to shareReceipt. Each tap builds the file
 * again.
 */
internal fun shareReceiptAction(
    ctx: android.content.Context,
    transfer: QrTransfer,
    profileState: State<UserProfile?>,
    beneficiaryState: MutableState<Beneficiary?>
) {
    val file = TransferReceiptPdfGenerator.generateReceiptPdf(
        ctx,
        transfer,
        readProfile(profileState)?.fullName ?: "Sender",
        readBeneficiary(beneficiaryState)?.beneficiaryName ?: "Recipient"
    )
    file?.let { TransferReceiptPdfGenerator.shareReceipt(ctx, it) }
}

// Drops the finished transfer and returns the flow to its first tab with an empty form.
internal fun resetFormAction(
    qrTransferState: MutableState<QrTransfer?>,
    tabSelectedState: MutableState<Int>,
    selectedBeneficiaryState: MutableState<Beneficiary?>,
    firstTextState: MutableState<String>,
    secondTextState: MutableState<String>
) {
    // Clearing the transfer is what closes the receipt dialog, because TransferFlowContent shows
    // it only while this state is non-null.
    setQrTransfer(qrTransferState, null)
    setTab(tabSelectedState, 0)
    setBeneficiary(selectedBeneficiaryState, null)
    setTextField20(firstTextState, "")
    setTextField23(secondTextState, "")
}

private fun readBeneficiaries(state: State<List<Beneficiary>>): List<Beneficiary> {
    return state.value
}

private fun readProfile(state: State<UserProfile?>): UserProfile? {
    return state.value
}

private fun readMetalPrices(state: State<List<MetalPrice>>): List<MetalPrice> {
    return state.value
}

private fun setTextField5(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setBeneficiary(state: MutableState<Beneficiary?>, beneficiary: Beneficiary?) {
    state.value = beneficiary
}

private fun setTextField17(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * resetFormAction uses this to empty its first text state, which the receipt paths fill with the
 * amount text.
 */
private fun setTextField20(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField23(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField29(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * Writing null here hides the receipt dialog in TransferFlowContent, and writing a transfer shows
 * it.
 */
private fun setQrTransfer(state: MutableState<QrTransfer?>, transfer: QrTransfer?) {
    state.value = transfer
}

private fun setTextField97(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField100(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField103(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField127(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField130(state: MutableState<String>, s: String) {
    state.value = s
}

// PIN verification card content: PIN field, error text, and cancel and confirm buttons.
@Composable
fun ColumnScope.PinVerificationContent(pin: MutableState<String>, pinError: MutableState<String?>, profile: State<UserProfile?>, model: BullionViewModel, context: Context, pinDialogVisible: MutableState<Boolean>, processing: MutableState<Boolean>, amount: MutableState<String>, beneficiary: MutableState<Beneficiary?>, memo: MutableState<String>, note: MutableState<String>, resultState: MutableState<QrTransfer?>) {
  Column(
    modifier = Modifier.padding(20.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(12.dp)
  ) {
    Icon(
      imageVector = Icons.Default.Lock,
      contentDescription = "Auth",
      modifier = Modifier.size(36.dp),
      tint = LuxuryGold
    )
    Text(
      text = "Security Verification",
      color = SlateDark,
      fontSize = 16.sp,
      fontWeight = FontWeight.Bold
    )
    Text(
      text = "Enter your 4-digit security PIN to authorize this transfer. Default PIN is '1234' if you have not configured a custom one.",
      color = SoftGray,
      fontSize = 11.sp,
      textAlign = TextAlign.Center
    )
    // An edit that would make the PIN longer than four characters is dropped whole, so the field
    // keeps its previous text.
    androidx.compose.material3.OutlinedTextField(
      value = pinOf(pin),
      onValueChange = {
        if (it.length <= 4) {
          setPin(pin, it)
        }
      }, modifier = Modifier.width(110.dp).testTag("pin_field_verification") ,
      textStyle =
      androidx.compose.ui.text.TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Black, letterSpacing = 8.sp, textAlign = TextAlign.Center)
      ,
      placeholder = { Text("••••") },
      keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
      singleLine = true,
      shape = RoundedCornerShape(8.dp),
      colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(focusedBorderColor = LuxuryGold, unfocusedBorderColor = BorderGray)
    )
    // The verify button sets pinError and clears it on success. A null value hides the error line.
    if (pinErrorOf(pinError) != null) {
      Text(
        text = pinErrorOf(pinError)!!,
        color = Color.Red,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
      )
    }
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Cancel only hides the PIN dialog. The amount, payee, asset and note stay as they were for
      // another attempt.
      TextButton(onClick = {  ->
        setPinDialogVisible(pinDialogVisible, false)
      }
        , content = { Text("Cancel") })
      androidx.compose.material3.Button(
        onClick = {  ->
          if (pinOf(pin).length != 4) {
            // Length is checked before the view model is asked, so a three-character PIN fails
            // here without any lookup.
            setPinError(pinError, "Verification PIN must be exactly 4 digits.")
          } else {
            // When no profile is loaded, the check uses an empty phone number.
            val userPhone = profileOf(profile)?.phoneNumber ?: ""
            // verifyTransactionPin returns its answer directly, inside the click handler.
            val isValid = model.verifyTransactionPin(userPhone, pinOf(pin))
            if (!isValid) {
              setPinError(pinError, "Incorrect security PIN. Default is '1234'.")
            } else {
              // The order of these steps matters. The error clears, processing turns on the
              // spinner overlay in TransferFlowContent, and the PIN dialog closes before the
              // transfer call, so the overlay is what stays on screen while the transfer runs.
              setPinError(pinError, null)
              setProcessing(processing, true)
              setPinDialogVisible(pinDialogVisible, false)
              // Amount text that fails to parse is sent as 0.0.
              val parsedAmount = amountOf(amount).toDoubleOrNull() ?: 0.0
              // This requires that a payee is set before the PIN dialog opens. Here the
              // destination is the payee's MeroGold ID, not their phone number.
              val destId = beneficiaryOf(beneficiary)!!.beneficiaryMeroGoldId
              // memo carries the asset code that PayDialogContent receives as asset, and it is
              // sent as the metal type.
              val metal = memoOf(memo)
              // An empty note is replaced with a fixed description before sending.
              val txNote = noteOf(note).ifEmpty { "P2P instant transfer wire" }
              // The callback reports success, a message and the resulting transfer.
              // onTransferResult uses them to end processing and to open the receipt.
              model.performQrTransfer(destId, parsedAmount, metal, txNote, false, "") { success, message, transactionId ->
                onTransferResult(context, processing, resultState, success, message, transactionId)
              }
            }
          }
        },
        shape = RoundedCornerShape(8.dp),
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = SlateDark)
      ) {
        Text(
          text = "Verify & Execute",
          color = Color.White,
          fontWeight = FontWeight.Bold
        )
      }
    }
  }
}

// Handles the outcome of a transfer: stores the completed transfer on success, otherwise shows the message.
private fun onTransferResult(
    context: android.content.Context,
    showLoaderState: MutableState<Boolean>,
    completedTransferState: MutableState<QrTransfer?>,
    success: Boolean,
    msg: String,
    tx: QrTransfer?
) {
    // Processing ends in both outcomes, so the overlay is removed before the receipt or the toast
    // appears.
    showLoaderState.value = false
    if (success && tx != null) {
        // Storing the transfer makes TransferFlowContent show the receipt dialog. A success that
        // returns no transfer takes the else branch and only shows a toast.
        completedTransferState.value = tx

        // Audio & Vibration feedback for Success
        MeroGoldAudioEngine.getInstance(context).playSuccessTone("TRANSFER_SUCCESS")
        // Haptic feedback runs only when the preference's value is on and the context is an
        // Activity. Any other context skips the vibration without a message.
        if (MeroGoldPreferences.getInstance(context).hapticFeedbackEnabled.value) {
            val activity = context as? android.app.Activity
            activity?.window?.decorView?.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        }
    } else {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}

// Summary content of the sealed-transfer card, with export and close actions.
@Composable
internal fun ColumnScope.transferSealedContent(
transfer: QrTransfer,
beneficiaryState: MutableState<Beneficiary?>,
context: Context,
flagState: State<UserProfile?>,
pinState: MutableState<QrTransfer?>,
noteState: MutableState<Int>,
stepState: MutableState<String>,
phaseState: MutableState<String>
) {
Column(
modifier = Modifier.padding(20.dp),
horizontalAlignment = Alignment.CenterHorizontally,
verticalArrangement = Arrangement.Top
) {
Box(
modifier = Modifier
.size(54.dp)
.clip(CircleShape)
.background(SoftGreen.copy(alpha = 0.15f)),
contentAlignment = Alignment.Center
) {
Icon(
imageVector = Icons.Default.CheckCircle,
contentDescription = "Success",
tint = SoftGreen,
modifier = Modifier.size(36.dp)
)
}
Spacer(Modifier.height(12.dp))

Text(
text = "Cryptographic Transfer Sealed",
color = SlateDark,
fontSize = 16.sp,
fontWeight = FontWeight.Bold
)
Text(
text = "Audit-trail ID: ${transfer.transferId}",
color = SoftGray,
fontSize = 10.sp
)

Divider(modifier = Modifier.padding(vertical = 12.dp), color = BorderGray)

// Key Settlement Summary specs
Column(
modifier = Modifier.fillMaxWidth(),
verticalArrangement = Arrangement.spacedBy(8.dp),
horizontalAlignment = Alignment.Start
) {
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Recipient Nickname", color = SoftGray, fontSize = 12.sp)
// The payee is read live from the shared state. Once it has been cleared, this row shows N/A and
// the next row shows an empty ID.
Text(beneficiaryState.value?.nickname ?: "N/A", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Security Link ID", color = SoftGray, fontSize = 12.sp)
Text(beneficiaryState.value?.beneficiaryMeroGoldId ?: "", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Routing Method", color = SoftGray, fontSize = 12.sp)
Text("Instant Net P2P", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Asset Class Routed", color = SoftGray, fontSize = 12.sp)
// Any metalType other than GOLD or SILVER is labelled as NPR cash.
Text(
text = when (transfer.metalType) {
"GOLD" -> "24K Physical Gold"
"SILVER" -> "999 Physical Silver"
else -> "NPR Capital Cash"
},
color = SlateDark,
fontSize = 12.sp,
fontWeight = FontWeight.Bold
)
}
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Settlement Volume", color = SoftGray, fontSize = 12.sp)
// Cash shows two decimals with grouping and any other type shows four decimals of grams. For
// example, 1234.5 NPR reads Rs. 1,234.50 and 0.05 of GOLD reads 0.0500 grams.
Text(
text = if (transfer.metalType == "NPR") "Rs. ${"%,.2f".format(transfer.amount)}" else "${"%.4f".format(transfer.amount)} grams",
color = GoldAccent,
fontSize = 14.sp,
fontWeight = FontWeight.Black
)
}
// The reference row is left out when referenceNumber is empty.
if (transfer.referenceNumber.isNotEmpty()) {
Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.SpaceBetween
) {
Text("Ref Block Number", color = SoftGray, fontSize = 12.sp)
Text(transfer.referenceNumber, color = SlateDark, fontSize = 11.sp)
}
}
}

Divider(modifier = Modifier.padding(vertical = 12.dp), color = BorderGray)

Text(
text = "All metallic asset transactions are completely physically settled on-demand in licensed commercial vaults under legal compliance.",
color = SoftGray,
fontSize = 9.sp,
textAlign = TextAlign.Center,
lineHeight = 12.sp
)

Spacer(Modifier.height(16.dp))

Row(
modifier = Modifier.fillMaxWidth(),
horizontalArrangement = Arrangement.spacedBy(8.dp)
) {
OutlinedButton(
onClick = {
shareTransferReceipt(
context = context,
transfer = transfer,
flagState = flagState,
beneficiaryState = beneficiaryState
)
},
modifier = Modifier
.weight(1f),
shape = RoundedCornerShape(8.dp),
border = BorderStroke(1.dp, BorderGray)
) {
Text("Export Ledger", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
OutlinedButton(
onClick = {
saveTransferReceipt(
context = context,
transfer = transfer,
flagState = flagState,
beneficiaryState = beneficiaryState
)
},
modifier = Modifier
.weight(1f),
shape = RoundedCornerShape(8.dp),
border = BorderStroke(1.dp, BorderGray)
) {
Text("Log Locker", color = SlateDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
}
Spacer(Modifier.height(8.dp))
// Done runs the same reset as dismissing the receipt dialog, so both exits leave the flow on page
// 0 with no payee, amount or note.
Button(
onClick = { confirmTransfer(pinState, noteState, beneficiaryState, stepState, phaseState) },
modifier = Modifier.fillMaxWidth(),
shape = RoundedCornerShape(8.dp),
colors = ButtonDefaults.buttonColors(containerColor = SlateDark)
) {
Text("Done & Close Secure Channel", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}
}
}
// ---- The dialogs of TransferFlowContent and the beneficiary screen

// The add-beneficiary form; idError holds the save error and shown closes the dialog.
@Composable
private fun AddDialogContent(
    nickname: MutableState<String>,
    merogoldId: MutableState<String>,
    idError: MutableState<String?>,
    viewModel: BullionViewModel,
    context: Context,
    shown: MutableState<Boolean>,
    isSaving: MutableState<Boolean>
) {
    // shown becomes the form's isChecking and isSaving its isVerified, which are the names
    // transferCardContent uses for the close flag and the saving flag.
    Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
        transferCardContent(nickname, merogoldId, idError, viewModel, context, shown, isSaving)
    }
}

// The PIN step before a payment; its states are passed on to PinVerificationContent in order.
@Composable
private fun PayDialogContent(
    pin: MutableState<String>,
    pinError: MutableState<String?>,
    profile: State<UserProfile?>,
    viewModel: BullionViewModel,
    context: Context,
    shown: MutableState<Boolean>,
    processing: MutableState<Boolean>,
    amount: MutableState<String>,
    payee: MutableState<Beneficiary?>,
    asset: MutableState<String>,
    note: MutableState<String>,
    result: MutableState<QrTransfer?>
) {
    Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = PureWhite)) {
        PinVerificationContent(pin, pinError, profile, viewModel, context, shown, processing, amount, payee, asset, note, result)
    }
}

// The sealed receipt of a completed payment.
@Composable
private fun QrDialogContent(
    transfer: QrTransfer,
    payee: MutableState<Beneficiary?>,
    context: Context,
    profile: State<UserProfile?>,
    result: MutableState<QrTransfer?>,
    page: MutableState<Int>,
    amount: MutableState<String>,
    note: MutableState<String>
) {
    // verticalScroll lets the receipt scroll inside the dialog when it is taller than the window.
    // The test tag identifies the receipt in UI tests.
    Card(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).testTag("transfer_receipt_modal"),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(2.dp, LuxuryGold)
    ) {
        // The arguments follow transferSealedContent's parameter order. The result transfer
        // arrives as pinState, the page as noteState, the amount text as stepState and the note as
        // phaseState.
        transferSealedContent(transfer, payee, context, profile, result, page, amount, note)
    }
}

/**
 * Both dismiss helpers only clear their own flag. The PIN dialog's dismissal leaves the payment
 * data untouched.
 */
private fun dismissAddDialog(state: MutableState<Boolean>) = dismissDialog(state)

private fun dismissPayDialog(state: MutableState<Boolean>) = dismissDialog(state)

// Closing the receipt starts a new payment, as "Done" does.
private fun dismissQrDialog(
    transfer: MutableState<QrTransfer?>,
    page: MutableState<Int>,
    payee: MutableState<Beneficiary?>,
    amount: MutableState<String>,
    note: MutableState<String>
) = resetFormAction(transfer, page, payee, amount, note)

// The receipt's "Export Ledger" shares the PDF and "Log Locker" saves and opens it.
private fun shareTransferReceipt(context: Context, transfer: QrTransfer, flagState: State<UserProfile?>, beneficiaryState: MutableState<Beneficiary?>) =
    shareReceiptAction(context, transfer, flagState, beneficiaryState)

private fun saveTransferReceipt(context: Context, transfer: QrTransfer, flagState: State<UserProfile?>, beneficiaryState: MutableState<Beneficiary?>) =
    viewReceiptAction(context, transfer, flagState, beneficiaryState)

/**
 * Done forwards its states unchanged to resetFormAction, the same reset dismissQrDialog uses.
 */
private fun confirmTransfer(
    pinState: MutableState<QrTransfer?>,
    noteState: MutableState<Int>,
    beneficiaryState: MutableState<Beneficiary?>,
    stepState: MutableState<String>,
    phaseState: MutableState<String>
) = resetFormAction(pinState, noteState, beneficiaryState, stepState, phaseState)

// The add form's submit is saveBeneficiary, and its button label follows the saving state.
private fun onSubmitClick(
    viewModel: BullionViewModel,
    nickname: MutableState<String>,
    merogoldId: MutableState<String>,
    idError: MutableState<String?>,
    isVerified: MutableState<Boolean>,
    ctx: Context,
    isChecking: MutableState<Boolean>
) = saveBeneficiary(viewModel, nickname, merogoldId, idError, isVerified, ctx, isChecking)

/**
 * The label takes the saving flag, which is passed here under the name isVerified.
 */
@Composable
private fun RowScope.endButtonContent(isVerified: MutableState<Boolean>) = SaveButtonLabel(isVerified)

// ---- State readers and setters the pieces call

private fun setAmount(state: MutableState<String>, s: String) { state.value = s }
/**
 * These helpers are plain reads and writes of a state's value. A write recomposes any composable
 * that read the same state.
 */
private fun currencyOf(state: MutableState<String>): String = state.value
private fun setCurrency(state: MutableState<String>, s: String) { state.value = s }
private fun amountText(state: MutableState<String>): String = state.value
private fun setConfirmed(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setDialogVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readName(state: MutableState<String>): String = state.value
private fun readPhone(state: MutableState<String>): String = state.value
private fun setError(state: MutableState<String?>, message: String?) { state.value = message }
private fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readSaving(state: MutableState<Boolean>): Boolean = state.value
private fun setSheetVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readBeneficiary(state: MutableState<Beneficiary?>): Beneficiary? = state.value
private fun setTab(state: MutableState<Int>, tab: Int) { state.value = tab }
private fun pinOf(state: MutableState<String>): String = state.value
private fun setPin(state: MutableState<String>, s: String) { state.value = s }
private fun pinErrorOf(state: MutableState<String?>): String? = state.value
private fun setPinError(state: MutableState<String?>, message: String?) { state.value = message }
private fun setPinDialogVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun profileOf(state: State<UserProfile?>): UserProfile? = state.value
private fun setProcessing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun amountOf(state: MutableState<String>): String = state.value
private fun beneficiaryOf(state: MutableState<Beneficiary?>): Beneficiary? = state.value
private fun memoOf(state: MutableState<String>): String = state.value
private fun noteOf(state: MutableState<String>): String = state.value
