/*
 * Drives the main activity under Robolectric through the home screen's work: live rates, rate
 * history, scan-and-pay, announcements, the notification desk and a push message. The freshStart
 * rule has order 0 and the activity rule order 1, so auth, Firestore, the local database, the
 * view-model factory and preferences are reset before MainActivity launches. Each test first calls
 * signIn, which seeds one customer locally and in Firestore and fills in the sign-in form. The
 * test then writes Firestore documents or drives the UI, and uses waitForText to wait until the
 * screen shows the result.
 */
package com.example

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.UserProfile
import com.example.service.MyFirebaseMessagingService
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home jobs from the running app: rates, rate history, scan and pay, announcements, the notification desk and push messages. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * A getter, so each use asks ApplicationProvider again instead of keeping a Context taken when
     * the test object was built.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Also a getter: each access goes through getInstance instead of a stored reference.
     */
    private val firestore get() = FirebaseFirestore.getInstance()

    // Before the activity starts: fresh stand-ins and database, onboarding already seen.
    @get:Rule(order = 0)
    val freshStart = object : ExternalResource() {
        // Runs before the activity rule launches MainActivity, so the activity's first reads of
        // auth, Firestore, the database and preferences all meet the cleared state.
        override fun before() {
            FirebaseAuth.getInstance().resetForTests()
            firestore.resetForTests()
            forgetDatabase()
            // The view-model factory keeps the first test's Application in a static; the view model would read its preferences.
            forgetViewModelFactory()
            // clear() is applied before the put whatever their order in the chain, so only the
            // onboarding flag is left; commit writes it synchronously, so it is stored before the
            // activity starts.
            context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().clear().putBoolean("onboarding_completed", true).commit()
        }

        // The lower order makes this rule the outer one, so this runs only after the activity rule
        // has closed the activity.
        override fun after() = forgetDatabase()
    }

    /**
     * Launches MainActivity for each test, inside the state freshStart has prepared.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls the semantics tree for up to 10 seconds until any node's text contains the string.
     * Substring matching lets a caller wait on part of a longer label, and waitUntil throws when
     * the time runs out.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun signIn() {
        // runBlocking holds the test until the local profile row is inserted. The Firestore users
        // document is keyed by the same phone number.
        runBlocking {
            AppDatabase.getInstance(context).bullionDao()
                .insertUserProfile(UserProfile(phoneNumber = "9800000001", password = "secret-99", fullName = "Bikash Rai"))
        }
        firestore.collection("users").document("9800000001").set(mapOf("phoneNumber" to "9800000001", "fullName" to "Bikash Rai"))
        waitForText("Sign in to MeroGold")
        // Each field is matched as an editable node that also shows the label text.
        rule.onNode(hasSetTextAction() and hasText("Mobile number")).performTextInput("9800000001")
        rule.onNode(hasSetTextAction() and hasText("Password")).performTextInput("secret-99")
        rule.onNodeWithText("Sign In").performClick()
        // Sign-in counts as done only once the home greeting carries the seeded full name.
        waitForText("Namaste, Bikash Rai")
    }

    @Test
    fun homeRatesFollowThePriceWrittenToFirestore() {
        signIn()
        waitForText("Buy Rs. 200,000.00") // the fallback rates before any price is stored
        // Writing the GOLD_24K document must move both home figures. They are shown with thousands
        // separators and two decimals, so 211111.0 reads as 211,111.00.
        firestore.collection("rates").document("GOLD_24K")
            .set(mapOf("id" to "GOLD_24K", "name" to "Gold (999 Fine)", "buyPricePerTola" to 211111.0, "sellPricePerTola" to 209999.0))
        waitForText("Buy Rs. 211,111.00  Sell Rs. 209,999.00")
    }

    @Test
    fun thePriceCardOpensTheRateHistoryWithItsEntries() {
        signIn()
        val now = System.currentTimeMillis()
        // Two GOLD_24K entries with sell 2000 below buy. The timestamp offset 3_600_000 * (3 - n)
        // puts entry 1 at 7,200,000 ms (two hours) ago and entry 2 one hour ago.
        listOf(1 to 123456.0, 2 to 124680.0).forEach { (n, buy) ->
            firestore.collection("rateHistory").document("$n").set(
                mapOf("historyId" to "$n", "metalType" to "GOLD_24K", "buyRate" to buy, "sellRate" to buy - 2000, "timestamp" to now - 3_600_000L * (3 - n))
            )
        }
        // The price card labelled Live rates is scrolled into view, and clicking it opens the rate
        // history screen.
        rule.onNodeWithText("Live rates").performScrollTo().performClick()
        waitForText("Rate Analytics & Historicals")
        // History rows show the buy rate with no decimals, so 123456.0 appears as 123,456.
        waitForText("Buy: Rs. 123,456")
        waitForText("Buy: Rs. 124,680")
    }

    @Test
    fun eachPublishedRateIsListedOnceInTheRateHistory() {
        signIn()
        // Published as the admin's rate section publishes them; the history comes back through the rate-history listener.
        val publisher = ViewModelProvider(rule.activity)[BullionViewModel::class.java]
        // runBlocking makes both publishes finish, in this order, before the history screen is
        // opened.
        runBlocking {
            publisher.updateMetalPrice("GOLD_24K", 190000.0, 188000.0, "Opening")
            publisher.updateMetalPrice("GOLD_24K", 201000.0, 199000.0, "Budget day")
        }
        rule.onNodeWithText("Live rates").performScrollTo().performClick()
        // Waits until Firestore holds exactly two history documents, one per publish, before the
        // screen is checked.
        rule.waitUntil(10_000) { firestore.collection("rateHistory").get().result.documents.size == 2 }
        waitForText("Buy: Rs. 190,000")
        // Each snapshot of the two documents must replace their rows, not add to them.
        runCatching { rule.waitUntil(3_000) { rule.onAllNodes(hasText("Buy: Rs. 190,000")).fetchSemanticsNodes().size > 1 } }
        // The runCatching wait gives a duplicate row up to 3 seconds to appear and swallows the
        // timeout when none does. After that, exactly one matching row must remain.
        assertEquals(1, rule.onAllNodes(hasText("Buy: Rs. 190,000")).fetchSemanticsNodes().size)
    }

    @Test
    fun payOpensScanAndPay_whichPaysAPastedQrOfAnotherCustomer() {
        signIn()
        // Writes an active, KYC-approved customer holding 10 grams of gold. Its userId is the last
        // eight digits of the phone, so 9800000002 gives 00000002, the id the pasted QR payload
        // carries.
        fun customer(phone: String, uid: String, name: String) = firestore.collection("users").document(phone).set(mapOf(
            "phoneNumber" to phone, "fullName" to name, "firebaseUid" to uid, "userId" to phone.takeLast(8),
            "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE", "goldBalanceGrams" to 10.0))
        // The payer's document carries the uid of the current Firebase user, which exists only
        // after signIn.
        customer("9800000001", FirebaseAuth.getInstance().currentUser!!.uid, "Bikash Rai")
        customer("9800000002", "uid-hari", "Hari")
        rule.onNodeWithText("Pay").performScrollTo().performClick()
        // The QR is pasted as text into the scan field instead of being scanned, in the format
        // QrPayloadHelper builds.
        rule.onNodeWithTag("scan_pay_input").performTextInput(QrPayloadHelper.generatePayload("9800000002", "00000002"))
        rule.onNodeWithText("Find Recipient").performScrollTo().performClick()
        waitForText("Pay Hari?")
        rule.onNodeWithText("Continue").performClick()
        // Chooses gold as the asset, then enters 1.5 grams.
        rule.onNodeWithText("GOLD").performScrollTo().performClick()
        rule.onNodeWithTag("pay_amount_input").performScrollTo().performTextInput("1.5")
        rule.onNodeWithText("Pay Now").performScrollTo().performClick()
        // The transfer is confirmed with a four-digit PIN before it is executed.
        rule.onNodeWithTag("pin_field_verification").performTextInput("1234")
        rule.onNodeWithText("Verify & Execute").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("transfer_receipt_modal").fetchSemanticsNodes().isNotEmpty() }
        // The recipient started at 10.0 grams, so after receiving 1.5 its document must read 11.5,
        // within 1e-9.
        assertEquals(11.5, firestore.collection("users").document("9800000002").get().result.get("goldBalanceGrams") as Double, 1e-9)
    }

    @Test
    fun announcementsShowPinnedFirst() {
        signIn()
        // a0 expires 1 ms after the epoch, so it is long past and must not be listed.
        firestore.collection("home_announcements").document("a0")
            .set(mapOf("id" to "a0", "title" to "Dashain offer ended", "content" to "Expired", "expiryTimeMillis" to 1L))
        // a1 is pinned but older (1000) and a2 unpinned but newer (2000), so a1 coming first shows
        // pinning decides the order over the timestamp.
        firestore.collection("home_announcements").document("a1")
            .set(mapOf("id" to "a1", "title" to "Office closed for Tihar", "content" to "Back on Monday", "isPinned" to true, "timestamp" to 1_000L))
        firestore.collection("home_announcements").document("a2")
            .set(mapOf("id" to "a2", "title" to "New silver coins", "content" to "In the shop", "timestamp" to 2_000L))
        waitForText("New silver coins")
        // Both titles are matched in one query and read in semantics-tree order, which the
        // assertion takes as their order on screen. The pinned title carries a "Pinned: " prefix.
        val titles = rule.onAllNodes(hasText("Pinned: Office closed for Tihar") or hasText("New silver coins"))
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text }
        assertEquals(listOf("Pinned: Office closed for Tihar", "New silver coins"), titles)
        rule.onNodeWithText("Dashain offer ended", substring = true).assertDoesNotExist()
    }

    /**
     * Writes an unread notification addressed both by phone userId and by the current auth uid,
     * with both read and isRead set to false.
     */
    private fun notify(id: String, title: String, type: String) = firestore.collection("notifications").document(id).set(
        mapOf(
            "id" to id, "userId" to "9800000001", "firebaseUid" to FirebaseAuth.getInstance().currentUser!!.uid, "title" to title,
            "message" to "-", "type" to type, "timestamp" to System.currentTimeMillis(), "read" to false, "isRead" to false
        )
    )

    @Test
    fun aNotificationRaisesTheUnreadCount_showsInTheDeskUnderItsTab_andMarkingItReadLowersIt_andOneTappedOnHomeOpensItsTab() {
        signIn()
        notify("n1", "Deposit approved", "DEPOSIT_APPROVED")
        notify("n2", "New sign-in", "SECURITY_ALERT")
        // Two unread notifications show as Alerts (2) on home, and the desk heading must report
        // the same count.
        waitForText("Alerts (2)")
        rule.onNodeWithText("Alerts (2)").performClick()
        waitForText("Notifications (2 unread)")
        // The Transactions tab lists the DEPOSIT_APPROVED notification and hides the
        // SECURITY_ALERT one.
        rule.onNodeWithText("Transactions").performClick()
        rule.onNodeWithText("Deposit approved").assertExists()
        rule.onNodeWithText("New sign-in").assertDoesNotExist()
        // Marking the one visible notification as read drops the unread count from 2 to 1.
        rule.onNodeWithText("Mark as Read").performClick()
        waitForText("Notifications (1 unread)")
        rule.onNodeWithContentDescription("Go back").performClick()
        // Back on home, tapping the security notification must open the desk with its Security tab
        // selected.
        rule.onNodeWithText("New sign-in").performScrollTo().performClick()
        rule.onNode(hasText("Security") and isSelected()).assertExists()
    }

    @Test
    fun aPushMessageOpensTheDeskOnItsTab() {
        signIn()
        // Robolectric creates the messaging service, and a data-only message is passed straight to
        // onMessageReceived with no delivery step.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("merogold@fcm.googleapis.com")
                .addData("title", "New sign-in").addData("message", "Your account was opened on a new device").addData("type", "SECURITY_ALERT")
                .build()
        )
        // single() fails unless the service posted exactly one notification.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's saved content intent is handed to the running activity as a new
        // intent, as a tap on it would do.
        rule.runOnUiThread { rule.activity.onNewIntent(shadowOf(posted.contentIntent).savedIntent) }
        // The desk must open from that intent, and its heading then reports zero unread.
        waitForText("Notifications (0 unread)")
        rule.onNode(hasText("Security") and isSelected()).assertExists()
    }
}
