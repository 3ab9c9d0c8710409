/*
 * Runs the admin panel end to end under Robolectric with Compose tests. Each test launches
 * MainActivity, signs in as the administrator through the panel's own form, drives one section and
 * checks the effect in Firestore, in Room or on screen. reset seeds the same start for every test:
 * two customers, and for the first one two pending deposits and a withdrawal. It also adds an
 * admin notification, plus a payment gateway, a blocked webhook log and a QR transfer in Room.
 * Section counts such as Deposit requests (2) and the balance checks come from that seed, and some
 * tests then sign the customer in on the same phone after the admin signs out.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PaymentWebhookLog
import com.example.data.model.QrTransfer
import com.example.data.model.ReferralConnection
import com.example.data.model.SupportMessage
import com.example.data.model.SupportTicket
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.GatewayInitResult
import com.example.util.PasswordHasher
import com.example.util.PaymentGatewayManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The admin panel as the administrator uses it in the running app (tablet width, so the sidebar stays open). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class AdminPanelTest {
    /**
     * An empty rule because each test starts the activity itself through ActivityScenario, after
     * seeding.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Getters, so each use fetches the current instance rather than one held from an earlier test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * The customer's phone is also her user document id and the owner of every seeded request.
     */
    private val customer = "9800000041"

    @Before
    fun reset() {
        // Resetting comes first; the accounts and documents below are added after it.
        auth.resetForTests()
        db.resetForTests()
        forgetDatabase()
        forgetViewModelFactory()
        auth.addAccount("admin@company.example", "admin-secret")
        // The uid is stored in the user document's firebaseUid field.
        val uid = auth.addAccount("sita@example.com", "sita-secret").uid
        // The starting figures behind later checks: a 2000 deposit gives 7000, the 1500 reserve
        // covers the withdrawal, and the 2.0 g of gold grows by referral rewards.
        db.collection("users").document(customer).set(mapOf("phoneNumber" to customer, "fullName" to "Sita Karki", "firebaseUid" to uid,
            "kycStatus" to "PENDING", "kycSubmittedAt" to System.currentTimeMillis(), "accountStatus" to "ACTIVE", "nprBalance" to 5000.0,
            "reservedNpr" to 1500.0, "goldBalanceGrams" to 2.0))
        // An approved second customer, the other side of transfers and of the referral.
        db.collection("users").document("9800000042").set(mapOf("phoneNumber" to "9800000042", "fullName" to "Hari Thapa",
            "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE"))
        // Two deposits and one withdrawal, all Pending, give Deposit requests (2) and Ledger (3).
        request("DEP-1", "DEPOSIT", 2000.0)
        request("DEP-2", "DEPOSIT", 700.0)
        request("WDR-1", "WITHDRAW", 1500.0)
        db.collection("notifications").document("N1").set(mapOf("id" to "N1", "userId" to "ADMIN", "title" to "New Deposit Request",
            "message" to "Sita Karki requested a deposit of NPR 2000.0.", "read" to false, "timestamp" to System.currentTimeMillis()))
        val dao = AppDatabase.getInstance(context).bullionDao()
        runBlocking {
            // Local rows only: one gateway, one BLOCKED log behind Webhook logs (1), and one QR
            // transfer.
            dao.insertPaymentGateways(listOf(PaymentGatewayConfig(id = "KHALTI", displayName = "Khalti")))
            dao.insertWebhookLog(PaymentWebhookLog(id = 1, gatewayId = "KHALTI", referenceNumber = "KH-9", status = "BLOCKED", amount = 1000.0))
            dao.insertQrTransfer(QrTransfer(transferId = "QR-1", senderPhone = customer, receiverPhone = "9800000042", amount = 0.5, metalType = "GOLD"))
        }
        // commit writes synchronously, so the flag is stored before any activity starts.
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
    }

    @After
    fun close() = forgetDatabase()

    private fun request(id: String, type: String, amount: Double) = db.collection("transactions").document(id).set(mapOf(
        "transactionId" to id, "phoneNumber" to customer, "customerName" to "Sita Karki", "transactionType" to type,
        "metalName" to "NPR Cash", "nprAmount" to amount, "status" to "Pending", "dateTimeMillis" to System.currentTimeMillis()))

    // The Room id the ledger gives a Firestore transaction.
    private fun roomId(transactionId: String) = (transactionId.hashCode() and 0x7fffffff)

    /**
     * Reads the task's result directly; Task.getResult throws if the task has not completed.
     */
    private fun customerField(field: String) = db.collection("users").document(customer).get().result.get(field)

    /**
     * Polls the condition for up to ten seconds before failing.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) { condition() }

    private fun waitForText(text: String) = waitFor { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNodeWithText needs exactly one match, so the text must be unique on screen once it
     * appears.
     */
    private fun click(text: String) {
        waitForText(text)
        rule.onNodeWithText(text, substring = true).performClick()
    }

    /**
     * Sidebar entries are tagged admin_section_ plus the section name.
     */
    private fun open(section: String) = rule.onNodeWithTag("admin_section_$section").performClick()

    private fun approveSitasKyc() {
        open("KYC")
        click("Sita Karki")
        // Presses the first Approve button in the opened application; the wait confirms Firestore
        // changed.
        rule.onAllNodesWithText("Approve").onFirst().performClick()
        waitFor { customerField("kycStatus") == "APPROVED" }
    }

    /**
     * Ends when the seeded customer's list entry, name and phone, appears, which shows the panel
     * has loaded its data.
     */
    private fun adminPanel(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        waitForText("Admin sign-in")
        rule.onNodeWithText("Admin sign-in").performClick()
        rule.onNode(hasSetTextAction() and hasText("Admin email")).performTextInput("admin@company.example")
        rule.onNode(hasSetTextAction() and hasText("Admin password")).performTextInput("admin-secret")
        rule.onNodeWithText("Sign in").performClick()
        waitForText("Sita Karki (9800000041)")
    }

    private val dao get() = AppDatabase.getInstance(context).bullionDao()

    // The customer's sign-in on this phone, once the admin has signed out.
    private fun customerSignsIn(password: String) {
        // Needs the admin session open, since it starts from the panel's Sign out button.
        rule.onNodeWithContentDescription("Sign out").performClick()
        waitForText("Sign in to MeroGold")
        rule.onNode(hasSetTextAction() and hasText("Mobile number")).performTextInput(customer)
        rule.onNode(hasSetTextAction() and hasText("Password")).performTextInput(password)
        rule.onNodeWithText("Sign In").performClick()
        waitForText("Namaste, Sita Karki")
    }

    // The candidates shown, in screen order.
    private fun texts(vararg candidates: String) = rule.onAllNodes(candidates.map { hasText(it) }.reduce { a, b -> a or b })
        .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text].map { t -> t.text } }.filter { it in candidates }

    @Test
    fun eachSectionOpensWithItsData() {
        adminPanel().use {
            listOf(
                "CUSTOMERS" to "9800000041 · PERSONAL", "KYC" to "1 personal applications awaiting review",
                "WALLET" to "Deposit requests (2)", "PAYMENTS" to "Webhook logs (1)", "TRANSACTIONS" to "Ledger (3)",
            ).forEach { (section, text) ->
                open(section)
                // Each heading waits on a count from reset, such as the one PENDING customer for
                // KYC.
                waitForText(text)
            }
            // The one QR transfer seeded in Room, shown by sender, receiver, amount and metal.
            click("QR transfers (1)")
            waitForText("9800000041 → 9800000042 · 0.5 GOLD")
            rule.onNodeWithContentDescription("Admin notifications").performClick()
            waitForText("New Deposit Request")
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h2000dp") // tall enough for the whole sidebar
    fun eachPart2SectionOpens_andTheStartingDataFillsTheCatalogue() {
        adminPanel().use {
            listOf(
                "RATES_FEES" to "Publish rates", "BULLION" to "Add product", "SMART_SAVER" to "Plans waiting for approval (0)",
                "WEALTH_VAULT" to "Run daily reward accrual", "REFERRAL" to "Save referral rewards", "ANNOUNCEMENTS" to "Broadcast",
                "REPORTS_AUDIT" to "Maintenance mode", "STAFF_SECURITY" to "Create staff account",
            ).forEach { (section, text) ->
                open(section)
                waitForText(text)
            }
            click("Permissions, sessions, risk feed and admin password")
            // Load starting data writes the catalogue; BULLION then lists one of its products.
            click("Load starting data")
            open("BULLION")
            waitForText("1 Aana Gold Coin")
        }
    }

    @Test
    fun approvingADepositCreditsTheCustomer_rejectingDoesNot_andAWithdrawalPaysOutItsReserve() {
        adminPanel().use { scenario ->
            open("WALLET")
            waitForText("Deposit requests (2)")
            // Buttons are tagged approve_ or reject_ plus roomId, the ledger's non-negative hash
            // id.
            rule.onNodeWithTag("approve_${roomId("DEP-1")}").performClick()
            // 5000 + 2000 = 7000.
            waitFor { customerField("nprBalance") == 7000.0 }
            // Rejecting the 700 deposit adds nothing, as the later 5500 check confirms.
            rule.onNodeWithTag("reject_${roomId("DEP-2")}").performClick()
            rule.onNodeWithTag("approve_${roomId("WDR-1")}").performClick()
            waitFor { customerField("reservedNpr") == 0.0 }
            // The withdrawal takes 1500 off both figures: the reserve goes from 1500 to 0 and the
            // balance from 7000 to 5500.
            assertEquals(5500.0, customerField("nprBalance"))
            val status = { id: String -> db.collection("transactions").document(id).get().result.getString("status") }
            assertEquals(listOf("Completed", "Rejected", "Completed"), listOf("DEP-1", "DEP-2", "WDR-1").map(status))
            // A settled request cannot be settled again.
            var vm: BullionViewModel? = null
            // ViewModelProvider on the activity returns the same ViewModel instance the panel
            // uses.
            scenario.onActivity { vm = ViewModelProvider(it)[BullionViewModel::class.java] }
            // A second approval fails with a message naming the request's current status.
            assertEquals("This request is already Completed.", runBlocking { vm!!.approveDeposit(roomId("DEP-1")) }.exceptionOrNull()?.message)
        }
    }

    @Test
    fun approvingKycChangesTheCustomersStatus() {
        adminPanel().use {
            approveSitasKyc()
            // The customer's detail now shows the approved status.
            waitForText("Personal KYC: APPROVED")
        }
    }

    @Test
    fun aFreezeRightAfterAKycApprovalAndADepositApprovalKeepsTheBalances() {
        adminPanel().use {
            approveSitasKyc()
            rule.onNodeWithText("Close").performClick()
            open("WALLET")
            rule.onNodeWithTag("approve_${roomId("DEP-1")}").performClick()
            waitFor { customerField("nprBalance") == 7000.0 }
            open("CUSTOMERS")
            click("Sita Karki")
            rule.onNodeWithText("Freeze account").performClick()
            waitFor { customerField("isFrozen") == true }
            // Freezing must leave balance 7000, reserve 1500 and KYC APPROVED exactly as the two
            // approvals set them.
            assertEquals(listOf(7000.0, 1500.0, "APPROVED"), listOf("nprBalance", "reservedNpr", "kycStatus").map(::customerField))
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h2000dp") // tall enough for the whole sidebar
    fun theReferralSectionListsAConnection_andApprovingTheNewCustomersKycPaysBothTheConfiguredRewards() {
        // Rewards in gold: 0.01 g to the referrer and 0.004 g to the new customer.
        db.collection("settings").document("DEFAULT_CONFIG")
            .set(mapOf("referralRewardType" to "GOLD", "referrerRewardAmount" to 0.01, "refereeRewardAmount" to 0.004))
        // Sita registered with Hari's code.
        db.collection("referrals").document("777").set(ReferralConnection(id = 777, referrerPhone = "9800000042", referrerName = "Hari Thapa",
            refereePhone = customer, refereeName = "Sita Karki", referralCodeUsed = "MG424242").syncFields().toFirestoreMap())
        adminPanel().use {
            open("REFERRAL")
            // The connection is listed as referrer → referee.
            waitForText("Hari Thapa → Sita Karki")
            approveSitasKyc()
            // The reward follows the approval's report on the main thread.
            waitFor { shadowOf(Looper.getMainLooper()).idle(); db.collection("referrals").document("777").get().result.getString("status") == "REWARDED" }
            val gold = { phone: String -> (db.collection("users").document(phone).get().result.get("goldBalanceGrams") as Number).toDouble() }
            // The customer had 2.0 g, so 2.0 + 0.004 = 2.004; the referrer had no gold field and
            // ends with 0.01.
            assertEquals(listOf(2.004, 0.01), listOf(customer, "9800000042").map(gold))
            // KYC stays approved and NPR is untouched, since the reward type is GOLD.
            assertEquals(listOf("APPROVED", 5000.0), listOf(customerField("kycStatus"), customerField("nprBalance")))
        }
    }

    @Test
    fun aFrozenCustomerCannotTransfer() {
        // Approved before launch, so only the freeze can stop the transfer.
        db.collection("users").document(customer).update("kycStatus", "APPROVED")
        adminPanel().use { scenario ->
            open("CUSTOMERS")
            click("Sita Karki")
            rule.onNodeWithText("Freeze account").performClick()
            waitFor { customerField("isFrozen") == true }
            var vm: BullionViewModel? = null
            scenario.onActivity { vm = ViewModelProvider(it)[BullionViewModel::class.java] }
            // Signs in as the customer so the repository call is made for her account.
            auth.signInWithEmailAndPassword("sita@example.com", "sita-secret")
            // runCatching keeps the exception so its message can be compared.
            val transfer = runCatching { runBlocking { vm!!.repository.transferFundsOrMetalCallable("GOLD", 0.5, "9800000042", null, "t-1") } }
            assertEquals("Your account is frozen or restricted", transfer.exceptionOrNull()?.message)
        }
    }

    @Test
    fun aGatewaySwitchedOffIsRefusedToTheCustomer() {
        adminPanel().use { scenario ->
            open("PAYMENTS")
            click("Khalti")
            // The first switch inside the gateway's dialog; the wait below shows it is the enable
            // switch.
            rule.onAllNodes(isToggleable() and hasAnyAncestor(isDialog())).onFirst().performClick()
            rule.onNodeWithText("Save").performClick()
            var vm: BullionViewModel? = null
            scenario.onActivity { vm = ViewModelProvider(it)[BullionViewModel::class.java] }
            val gateway = { runBlocking { vm!!.repository.getPaymentGatewayById("KHALTI")!! } }
            // Polls the stored gateway until Save has disabled it.
            waitFor { !gateway().isEnabled }
            // A disabled gateway gives the Offline result instead of starting a session.
            assertTrue(PaymentGatewayManager.initializeGatewaySession(gateway(), 1000.0) is GatewayInitResult.Offline)
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h2000dp")
    fun aDeletedAnnouncementStaysDeletedOnBothSides_andThePanelStopsRewritingAnnouncements() {
        fun announce(id: String, title: String, time: Long) =
            db.collection("home_announcements").document(id).set(mapOf("id" to id, "title" to title, "content" to "-", "timestamp" to time))
        // Timestamp 2000 is newer than 1000, so a1 is listed first and deleted below.
        announce("a1", "Tihar offer", 2_000L)
        announce("a2", "New silver coins", 1_000L)
        // A local profile with a password, so that customerSignsIn can sign her in later.
        runBlocking { dao.insertUserProfile(UserProfile(phoneNumber = customer, password = "sita-pass", fullName = "Sita Karki")) }
        var snapshots = 0
        // Counts every snapshot event on the announcements collection, including ones the panel
        // causes.
        db.collection("home_announcements").addSnapshotListener { _, _ -> snapshots++ }
        // Twenty rounds of idling with 25 ms sleeps, about half a second of settled time.
        fun settle() = repeat(20) { rule.waitForIdle(); Thread.sleep(25) }
        adminPanel().use {
            open("ANNOUNCEMENTS")
            waitForText("Live announcements (2)")
            rule.onAllNodesWithText("Delete").onFirst().performClick() // the newest, "Tihar offer"
            waitForText("Live announcements (1)")
            settle()
            val seen = snapshots
            settle()
            // No new snapshot during the second settle means the panel is no longer writing
            // announcements after the delete.
            assertEquals(seen, snapshots)
            assertFalse(db.collection("home_announcements").document("a1").get().result.exists())

            customerSignsIn("sita-pass")
            waitForText("New silver coins")
            // The deleted announcement must not show for the customer.
            rule.onNodeWithText("Tihar offer", substring = true).assertDoesNotExist()
            // Deleted by the admin on another phone: only Firestore tells this one.
            db.collection("home_announcements").document("a2").delete()
            // The remaining announcement disappears once its document is deleted.
            waitFor { rule.onAllNodes(hasText("New silver coins", substring = true)).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h2000dp")
    fun theCatalogueOrderSetHereIsTheShopsOrder() {
        // Both products share displayOrder 0, so only the admin's move decides their order.
        fun product(id: String, name: String) = db.collection("inventory").document(id).set(mapOf("id" to id, "name" to name,
            "productType" to "GOLD", "weightGrams" to 10.0, "stockLevel" to 5, "status" to "ACTIVE", "displayOrder" to 0))
        product("PRD_A", "Gold Bar A")
        product("PRD_B", "Gold Coin B")
        runBlocking { dao.insertUserProfile(UserProfile(phoneNumber = customer, password = "sita-pass", fullName = "Sita Karki")) }
        adminPanel().use {
            open("BULLION")
            waitForText("Catalogue (2)")
            // Captures the panel's order, with distinct dropping repeated text nodes of the same
            // name.
            val panelOrder = texts("Gold Bar A", "Gold Coin B").distinct()
            // The second Up button moves the lower product above the other.
            rule.onAllNodesWithText("Up")[1].performClick()
            val order = { id: String -> db.collection("inventory").document(id).get().result.getLong("displayOrder") }
            // Moving up gives the moved product displayOrder −1, below the other's 0.
            waitFor { listOf("PRD_A", "PRD_B").any { order(it) == -1L } }

            customerSignsIn("sita-pass")
            rule.onNodeWithText("Shop").performClick()
            waitForText("Bullion Shop")
            waitForText("Gold Coin B")
            // The shop lists them in the reverse of the panel's starting order.
            assertEquals(panelOrder.reversed(), texts("Gold Bar A", "Gold Coin B"))
        }
    }

    @Test
    fun aCustomersPasswordResetHereLetsTheCustomerSignInWithIt() {
        adminPanel().use {
            open("CUSTOMERS")
            click("Sita Karki")
            rule.onNodeWithText("Reset password").performClick()
            rule.onNode(hasSetTextAction() and hasText("New password")).performTextInput("sita-new-7")
            rule.onNode(hasSetTextAction() and hasText("Reason")).performTextInput("Forgot her password")
            rule.onNodeWithText("Reset").performClick()
            // The stored password must verify against the new one through PasswordHasher.matches.
            waitFor { PasswordHasher.matches(runBlocking { dao.getUserProfileDirect(customer) }!!.password, "sita-new-7") }
            // The typed text itself must not be what is stored.
            assertNotEquals("sita-new-7", runBlocking { dao.getUserProfileDirect(customer) }!!.password)
            rule.onNodeWithText("Close").performClick()
            customerSignsIn("sita-new-7")
        }
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun aTransactionOpensItsReceipt_andAQrTransferMadeOnAnotherPhoneShows() {
        adminPanel().use { scenario ->
            // Written by the sender's phone (insertQrTransfer); this phone's Room has only QR-1.
            db.collection("qr_transfers").document("QR-2").set(mapOf("transferId" to "QR-2", "senderPhone" to "9800000042",
                "receiverPhone" to customer, "amount" to 0.25, "metalType" to "SILVER", "status" to "SUCCESS"))
            open("TRANSACTIONS")
            // Two entries: QR-1 from Room and QR-2, known only from Firestore.
            click("QR transfers (2)")
            waitForText("9800000042 → 9800000041 · 0.25 SILVER")
            click("Ledger (3)")
            // DEP-1's 2000 formatted with grouping, as the receipt rows print it.
            click("Amount: Rs. 2,000.00")
            waitForText("Transaction DEP-1")
            rule.onNodeWithText("View PDF").performClick()
            // The cache file that saveReceipt names after the receipt id, here DEP-1.
            val receipt = context.cacheDir.resolve("MeroGold_Receipt_DEP-1.pdf")
            // Read as text under the PDF shadow, where the amount row is expected to appear.
            waitFor { receipt.exists() && receipt.readText().contains("Rs. 2,000.00") }
            var viewed: Intent? = null
            // Keeps the first started-activity intent found, since nextStartedActivity removes it
            // from the queue.
            waitFor { scenario.onActivity { viewed = viewed ?: shadowOf(it).nextStartedActivity }; viewed != null }
            // viewPdf must start an ACTION_VIEW intent with the PDF type.
            assertEquals(Intent.ACTION_VIEW to "application/pdf", viewed!!.action to viewed!!.type)
        }
    }

    @Test
    fun openingATicketInTheSupportInboxMarksTheCustomersMessagesSeen() {
        runBlocking {
            // One OPEN ticket with a single customer message that is not yet seen.
            dao.insertSupportTicket(SupportTicket("TKT-1", customer, "Sita Karki", "WALLET", "Deposit missing", "OPEN", lastMessageText = "Where is my deposit?", lastMessageTime = 1L))
            dao.insertSupportMessage(SupportMessage(ticketId = "TKT-1", senderPhone = customer, senderName = "User", text = "Where is my deposit?", timestamp = 1L))
        }
        adminPanel().use {
            open("CUSTOMERS")
            click("Support inbox")
            waitForText("Deposit missing · Sita Karki")
            rule.onNodeWithTag("open_ticket_TKT-1").performClick()
            waitForText("Where is my deposit?")
            // single() also requires exactly one message, which opening the ticket must have
            // marked SEEN in Room.
            waitFor { runBlocking { dao.getSupportMessagesForTicket("TKT-1").first() }.single().readStatus == "SEEN" }
        }
    }
}
