/*
 * Shows the user's notifications under a row of tabs, filtered by the selected tab, and marks them
 * read one at a time or all together through the view model. The selected tab starts from the
 * route argument via notificationTabFor and survives recreation. Each notification's tab comes
 * from isIn, which checks a broadcast id first and otherwise matches the words of its type and
 * category against tabWords. The same word matching maps a notification type given as the route
 * argument to a tab.
 */
package com.example.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.data.model.NotificationEntry
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The customer's notifications by [NotificationTab], with mark-one and mark-all read. [activeTab]
 * is a tab name or a notification type (a push message's `notification_type`); null opens the
 * first tab. The view model is the activity's, the one the rest of the app uses.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationDeskScreen(navController: NavHostController, activeTab: String?) {
    // The cast requires the composition's context to be a ComponentActivity.
    val viewModel: BullionViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    // Both flows are collected only while the lifecycle is at least started; the unread count
    // drives the title and whether Mark all read is shown.
    val notifications by viewModel.userNotifications.collectAsStateWithLifecycle()
    val unreadCount by viewModel.unreadNotificationCount.collectAsStateWithLifecycle()
    // Keyed on activeTab: a new route argument resets the selection, while the same argument keeps
    // the user's choice across recreation.
    var tab by rememberSaveable(activeTab) { mutableStateOf(notificationTabFor(activeTab)) }
    // Prints an abbreviated month, the day, 12-hour time and AM/PM in the device's time zone, with
    // English month names whatever the device language.
    val dateFormat = SimpleDateFormat("MMM dd, hh:mm a", Locale.US)

    Scaffold(
        containerColor = SilkWhite,
        topBar = {
            TopAppBar(
                title = { Text("Notifications ($unreadCount unread)", color = SlateDark, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Go back", tint = SlateDark)
                    }
                },
                actions = {
                    if (unreadCount > 0) {
                        TextButton(onClick = { viewModel.markAllNotificationsAsRead() }) {
                            Text("Mark all read", color = LuxuryGold, fontSize = 12.sp)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SilkWhite)
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The selected index is the tab's ordinal, so the tabs must be drawn in enum order for
            // the index to match the highlighted tab.
            ScrollableTabRow(selectedTabIndex = tab.ordinal, containerColor = SilkWhite, contentColor = SlateDark, edgePadding = 8.dp) {
                NotificationTab.entries.forEach { t ->
                    Tab(selected = t == tab, onClick = { tab = t }, text = { Text(t.displayName, fontSize = 12.sp) })
                }
            }
            // Recomputed from the full list on every recomposition; filtering removes nothing from
            // the view model's data.
            val shown = notifications.filter { it.isIn(tab) }
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // An empty tab shows a single text row instead of items.
                if (shown.isEmpty()) item { Text("No notifications here", color = SoftGray, fontSize = 13.sp) }
                // Keys are notification ids, so ids must be unique within the shown list. Whatever
                // NotificationItem hands to its callback goes to markNotificationAsRead.
                items(shown, key = { it.id }) { entry ->
                    NotificationItem(entry, dateFormat.format(Date(entry.timestamp))) { viewModel.markNotificationAsRead(it) }
                }
            }
        }
    }
}

// Words of a notification's type or category that put it under a tab, checked in this order.
private val tabWords = listOf(
    NotificationTab.ANNOUNCEMENTS to listOf("ANNOUNCEMENT", "BROADCAST"),
    NotificationTab.MARKET to listOf("MARKET", "PRICE", "RATE"),
    NotificationTab.SECURITY to listOf("SECURITY", "LOGIN", "DEVICE", "PIN", "PASSWORD", "KYC"),
    NotificationTab.TRANSACTIONS to listOf(
        "TRANSACTION", "DEPOSIT", "WITHDRAW", "WALLET", "TRANSFER", "BUY", "SELL", "ORDER", "BULLION",
        "GIFT", "VAULT", "SAVER", "SMART", "SIP", "REWARD", "REFERRAL"
    )
)

/**
 * Splits the upper-cased text on every run of non-letters and returns the first tab, in tabWords
 * order, with a word that starts with one of its keys. For example, price_alert gives PRICE and
 * ALERT and lands on MARKET, and WITHDRAWAL matches through the WITHDRAW prefix. Text with no
 * matching word, including an empty string, gives null.
 */
private fun tabOfWords(text: String): NotificationTab? {
    val words = text.uppercase().split(Regex("[^A-Z]+"))
    return tabWords.firstOrNull { (_, keys) -> words.any { w -> keys.any { w.startsWith(it) } } }?.first
}

/** The tab a route argument names: a tab name, else the tab of a notification type (ALL if none). */
private fun notificationTabFor(value: String?): NotificationTab {
    // With no argument the first enum entry is chosen. A tab name matches case-insensitively, so
    // unread opens UNREAD. Anything else goes through the word match, so LOGIN_ALERT opens
    // SECURITY, and an unmatched value falls back to ALL.
    if (value == null) return NotificationTab.entries.first()
    return NotificationTab.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        ?: tabOfWords(value) ?: NotificationTab.ALL
}

/**
 * UNREAD and ALL ignore the type. Every other tab takes a notification with a non-empty
 * broadcastId as an announcement whatever its words; otherwise the notification goes to the first
 * tab its type and category words match. A notification whose words match no tab therefore appears
 * only under ALL and, while unread, under UNREAD.
 */
private fun NotificationEntry.isIn(tab: NotificationTab): Boolean = when (tab) {
    NotificationTab.UNREAD -> !read
    NotificationTab.ALL -> true
    else -> (if (broadcastId.isNotEmpty()) NotificationTab.ANNOUNCEMENTS else tabOfWords("$type $category")) == tab
}
