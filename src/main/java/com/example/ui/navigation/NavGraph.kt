/*
 * Builds the app's navigation graph. A NavHost starting at "home" maps route strings to screens,
 * and one BullionViewModel is created at the top and passed into every destination, so all screens
 * read and change the same state. The home destination goes through a wrapper that collects the
 * view model's flows and turns HomeScreen callbacks into view-model calls or navigate() calls.
 * Every string passed to navigate() must match a route declared here, or navigation fails at
 * runtime. Several multi-step screens replace the system back action with a pop straight to home.
 */
package com.example.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.ui.screens.GiftSuiteScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.NotificationDeskScreen
import com.example.ui.screens.RateHistoryScreen
import com.example.ui.screens.ScanPayScreen
import com.example.ui.screens.TransactionLedgerScreen
import com.example.ui.screens.TransferFlowScreen
import com.example.ui.screens.WithdrawalVerificationDesk
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.launch

@Composable
fun MeroGoldNavGraph(
    navController: NavHostController,
) {
    // Called outside NavHost, so the view model is scoped to the enclosing ViewModelStoreOwner
    // rather than to a back-stack entry; every destination below gets this same instance and its
    // state outlives individual screens.
    val viewModel: BullionViewModel = viewModel()

    NavHost(
        navController = navController,
        startDestination = "home",
    ) {
        composable("home") {
            MeroHomeScreenWrapper(navController, viewModel)
        }
        composable("profile") {
            // The trailing lambda lets the profile screen navigate to any route string it chooses,
            // so that string must match a route declared in this graph.
            com.example.ui.screens.ProfileScreen(viewModel, viewModel::uploadFileDirectly, { navController.popBackStack() }) { navController.navigate(it) }
        }
        composable("settings") { com.example.ui.screens.SettingsScreen { navController.popBackStack() } }
        composable("support_desk") { com.example.ui.screens.SupportDeskScreen(viewModel) { navController.popBackStack() } }
        composable("transfer_flow") {
            // System back pops every entry above "home" and keeps home itself (inclusive = false),
            // so leaving a half-finished transfer by back always lands on home, while the screen's
            // own close callback pops only one entry. If "home" is not on the stack, popBackStack
            // returns false and nothing is popped.
            BackHandler(true) {
                navController.popBackStack("home", false)
            }
            TransferFlowScreen(viewModel) {
                navController.popBackStack()
            }
        }
        composable("scan_pay") {
            ScanPayScreen(viewModel) { navController.popBackStack() }
        }
        composable("withdrawal_desk") {
            BackHandler(true) {
                navController.popBackStack("home", false)
            }
            WithdrawalVerificationDesk(navController, viewModel = viewModel)
        }
        composable("gift_suite") {
            BackHandler(true) {
                navController.popBackStack("home", false)
            }
            GiftSuiteScreen(viewModel) {
                navController.popBackStack()
            }
        }
        composable("rewards") {
            // Each flow is collected on its own, so a change to any one of them recomposes the
            // whole rewards screen with fresh values; collection stops while the lifecycle is
            // below STARTED.
            com.example.ui.screens.RewardsScreen(
                profile = viewModel.userProfile.collectAsStateWithLifecycle().value,
                referrals = viewModel.referrals.collectAsStateWithLifecycle().value,
                rewardHistory = viewModel.rewardHistory.collectAsStateWithLifecycle().value,
                vaultItems = viewModel.userVaults.collectAsStateWithLifecycle().value,
                smartSaverPlans = viewModel.smartSaverPlans.collectAsStateWithLifecycle().value,
                model = viewModel,
                settings = viewModel.platformSettings.collectAsStateWithLifecycle().value,
                gifts = viewModel.userGifts.collectAsStateWithLifecycle().value,
                metalPrices = viewModel.metalPrices.collectAsStateWithLifecycle().value,
                onSendGift = viewModel::sendMeroGoldGift,
                onLockHoldings = viewModel::lockHoldingsInVault,
                onLockPremiumVault = viewModel::lockHoldingsInPremiumVault,
                onClaimVault = viewModel::claimMaturedVault,
                onCancelVault = viewModel::cancelVault,
                onClose = { navController.popBackStack() }
            )
        }
        composable("secure_ledger") {
            BackHandler(true) {
                navController.popBackStack("home", false)
            }
            TransactionLedgerScreen(viewModel) {
                navController.popBackStack()
            }
        }
        // The tab query argument is nullable with a null default, so the bare route
        // "notification_desk" also matches this destination and yields a null tab.
        composable(
            "notification_desk?tab={tab}",
            arguments = listOf(
                navArgument("tab") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            )
        ) { backStackEntry ->
            val activeTab = backStackEntry.arguments?.getString("tab")
            // Same pop-to-home back behaviour as the transfer flow, so back from any notification
            // tab returns to home.
            BackHandler(true) {
                navController.popBackStack("home", false)
            }
            NotificationDeskScreen(navController, activeTab)
        }
        composable("rate_history") {
            // Delegated state means reading prices or rateHistory subscribes this destination to
            // recomposition when either flow emits.
            val prices by viewModel.metalPrices.collectAsStateWithLifecycle()
            val rateHistory by viewModel.allRateHistory.collectAsStateWithLifecycle()
            RateHistoryScreen(prices, rateHistory) {
                navController.popBackStack()
            }
        }
    }
}

/**
 * Adapts the shared view model to HomeScreen's parameter list by collecting six flows as
 * lifecycle-aware state and wiring each callback to a view-model action or a route from the graph
 * above.
 */
@Composable
fun MeroHomeScreenWrapper(
    navController: NavHostController,
    viewModel: BullionViewModel,
) {
    val metalPrices by viewModel.metalPrices.collectAsStateWithLifecycle()
    val profile by viewModel.userProfile.collectAsStateWithLifecycle()
    val portfolioValue by viewModel.portfolioValue.collectAsStateWithLifecycle()
    val transactions by viewModel.userTransactions.collectAsStateWithLifecycle()
    val unreadCount by viewModel.unreadNotificationCount.collectAsStateWithLifecycle()
    val notifications by viewModel.userNotifications.collectAsStateWithLifecycle()

    // This scope is cancelled when the wrapper leaves composition, so a withdrawal coroutine still
    // running at that point is cancelled with it.
    val scope = rememberCoroutineScope()

    com.example.ui.screens.HomeScreen(
        prices = metalPrices,
        profile = profile,
        portfolioValue = portfolioValue,
        transactions = transactions,
        unreadNotificationCount = unreadCount,
        notifications = notifications,
        onMarkAllRead = {
            viewModel.markAllNotificationsAsRead()
        },
        onMockBuy = {
        },
        onMockSell = {
        },
        onMockSwap = {
        },
        onDeposit = { amount, chequeImage, bankName, refNum ->
            viewModel.depositCash(amount, chequeImage, bankName, refNum)
        },
        onWithdrawal = { amount, bankDetails, reason ->
            scope.launch {
                // Runs inside the launched coroutine, so the click callback returns at once and
                // the withdrawal proceeds asynchronously.
                viewModel.withdrawCash(amount, bankDetails, reason)
            }
        },
        onLogout = {
            viewModel.logout()
        },
        onSendFunds = {
            navController.navigate("transfer_flow")
        },
        onSelfieUploaded = { fileName, fileBytes ->
            viewModel.uploadFileDirectly(fileName, fileBytes)
        },
        onAddBankTransfer = {
        },
        onRewardsClick = {
            navController.navigate("rewards")
        },
        onPayClick = {
            navController.navigate("scan_pay")
        },
        onExchangeClick = {
            navController.navigate("scan_pay")
        },
        onGiftClick = {
            navController.navigate("gift_suite")
        },
        onWalletClick = {
            navController.navigate("secure_ledger")
        },
        onHoldingClick = {
        },
        onKycClick = {
            navController.navigate("profile")
        },
        onWithdrawAction = {
            navController.navigate("withdrawal_desk")
        },
        onNotificationsClick = { tabTarget ->
            if (tabTarget != null) {
                // A non-null target is sent as a query parameter; for example "alerts" builds
                // "notification_desk?tab=alerts", and the destination then reads activeTab as
                // "alerts".
                navController.navigate("notification_desk?tab=$tabTarget")
            } else {
                // Without a query the default applies, so NotificationDeskScreen receives a null
                // tab.
                navController.navigate("notification_desk")
            }
        },
        viewModel = viewModel,
        navController = navController
    )
}
