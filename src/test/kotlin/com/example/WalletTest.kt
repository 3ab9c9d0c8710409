/*
 * Drives the signed-in wallet end to end under Robolectric, with no test launching a screen
 * through the compose rule itself. reset wipes auth, Firestore and the local database. It then
 * seeds a user with 5000 NPR and 2 g of gold, two completed transactions and a cached local
 * profile, and marks onboarding done. Each test calls signedIn to launch MainActivity and log in
 * through the sign-in form, then taps through a screen. Assertions read back toasts, Firestore
 * fields, local database rows, and receipt or statement files in the cache directory read as plain
 * text.
 */
package com.example

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.UserProfile
import com.example.util.StatementGenerationEngine
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The wallet as a signed-in customer uses it: deposits, the ledger, the PIN-protected withdrawal desk, receipts and statements. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class], qualifiers = "w411dp-h1400dp")
class WalletTest {
    /**
     * An empty compose rule launches nothing; it only finds nodes in whichever activity signedIn
     * starts through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A getter rather than a stored value, so each access reads the Application of the current
     * test, since Robolectric builds a new one per test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * Serves as the id of the users document, the login typed by signedIn and the key for local
     * database lookups.
     */
    private val phone = "9800000009"
    /**
     * Assigned in reset before tx runs, because tx reads profile.firebaseUid.
     */
    private lateinit var profile: UserProfile

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        db.resetForTests()
        forgetDatabase()
        // The lifecycle library keeps its first Application in a static factory; a later test's view model would get
        // the earlier test's Application (its preferences, so its signed-in session).
        forgetViewModelFactory()
        // The task's result is read at once, so this needs signInAnonymously to hand back a
        // finished task; getResult on an unfinished Task throws.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        // The password is the one signedIn types, and the balances match the Firestore document
        // written next.
        profile = UserProfile(phoneNumber = phone, password = "secret-99", fullName = "Sita Karki", firebaseUid = uid,
            kycStatus = "APPROVED", nprBalance = 5000.0, goldBalanceGrams = 2.0)
        // Keyed by phone, the key that reservedNpr reads reservedNpr back from.
        db.collection("users").document(phone).set(mapOf("phoneNumber" to phone, "fullName" to profile.fullName,
            "firebaseUid" to uid, "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE", "nprBalance" to 5000.0, "goldBalanceGrams" to 2.0))
        // Two settled entries of this month: a bank deposit and a gold purchase.
        val now = System.currentTimeMillis()
        // Stamped 60 s and 30 s before now, so both fall in the statement desk's default range of
        // this month. DEP-1 is the Rs. 3,000.00 ledger line and receipt. BUY-1 is the only gold
        // entry (12000 NPR for 1 g).
        tx("DEP-1", "DEPOSIT", "NPR Cash", 3000.0, 0.0, now - 60_000)
        tx("BUY-1", "BUY", "Gold", 12000.0, 1.0, now - 30_000)
        // The statement test reads this row back with getUserProfileDirect.
        runBlocking { AppDatabase.getInstance(context).bullionDao().insertUserProfile(profile) }
        // Clearing the preferences drops any stored session, and the onboarding flag lets launch
        // stop at the sign-in screen. commit writes synchronously, so both are in place before the
        // activity starts.
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().clear().putBoolean("onboarding_completed", true).commit()
    }

    @After
    fun close() = forgetDatabase()

    private fun tx(id: String, type: String, metal: String, npr: Double, grams: Double, at: Long) =
        db.collection("transactions").document(id).set(mapOf("transactionId" to id, "firebaseUid" to profile.firebaseUid,
            "phoneNumber" to phone, "transactionType" to type, "metalName" to metal, "nprAmount" to npr, "grams" to grams,
            "status" to "Completed", "dateTimeMillis" to at))

    /**
     * Matches on a substring and polls for up to 10 s; on timeout waitUntil throws and the test
     * fails.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Checks once without waiting, so callers wrap it in waitUntil to wait for something to
     * disappear.
     */
    private fun absent(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()

    /**
     * Requiring an exact label with Role.Button singles out the button among other nodes with that
     * text; onNode fails if more than one node matches.
     */
    private fun button(label: String) =
        rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))

    /**
     * A text field's label is part of its text semantics, so the label plus hasSetTextAction picks
     * out the input.
     */
    private fun type(label: String, value: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)

    /**
     * Returns the running scenario; callers close it with use so the activity is torn down at the
     * end of the test.
     */
    private fun signedIn(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        waitForText("Sign in to MeroGold")
        type("Mobile number", phone)
        type("Password", "secret-99")
        rule.onNodeWithText("Sign In").performClick()
        waitForText("Namaste, Sita Karki")
    }

    @Test
    fun aBankDepositIsPendingInTheLedger_whichFiltersByMetal() {
        signedIn().use {
            button("Deposit").performClick()
            type("Amount (NPR)", "2500")
            type("Bank reference number", "NIC-778899")
            rule.onNodeWithText("Submit Deposit Request").performClick()
            // The submit button vanishing marks that the deposit sheet has closed.
            rule.waitUntil(10_000) { absent("Submit Deposit Request") }
            // 2500 is shown with digit grouping and two decimals, as Rs. 2,500.00.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Deposit request of Rs. 2,500.00 submitted"))

            button("Wallet").performClick()
            waitForText("Rs. 2,500.00")
            rule.onNodeWithText("Pending").assertExists()
            // The new request shows as Pending beside the seeded Rs. 12,000.00 gold purchase.
            rule.onNodeWithText("Rs. 12,000.00").assertExists()

            rule.onNodeWithText("Gold Holdings").performClick()
            waitForText("Rs. 12,000.00")
            // Under the gold filter only BUY-1 is left, so the new 2,500 request and the 3,000
            // deposit are both hidden.
            assertTrue(absent("Rs. 2,500.00") && absent("Rs. 3,000.00"))
            rule.onNodeWithText("Silver Holdings").performClick()
            // No silver entries were seeded, so the filtered list is empty.
            waitForText("No matching transactions found.")
        }
    }

    @Test
    fun aGatewayDepositIsLoggedByItsWebhook_andACancelledCheckoutIsRecordedAsRejected() {
        runBlocking {
            // One gateway with a 1% fee and no flat fee: 1000 NPR gives 1000 + 10 = Rs. 1,010.00
            // payable.
            AppDatabase.getInstance(context).bullionDao().insertPaymentGateways(
                listOf(PaymentGatewayConfig(id = "FONEPAY", displayName = "Fonepay", minLimit = 100.0, feePercent = 1.0, feeFlat = 0.0))
            )
        }
        signedIn().use {
            button("Deposit").performClick()
            type("Amount (NPR)", "1000")
            rule.onNodeWithText("Fonepay").performClick()
            rule.onNodeWithText("Continue to Payment").performClick()
            waitForText("Total payable with fees: Rs. 1,010.00")
            // Several nodes read Cancel; the last one is taken to abandon this first checkout.
            rule.onAllNodesWithText("Cancel").onLast().performClick()
            rule.onNodeWithText("Continue to Payment").performClick()
            rule.onNodeWithText("Pay Rs. 1,010.00").performClick()
            rule.waitUntil(10_000) { absent("Deposit NPR") }
            assertEquals("Deposit request submitted successfully. Pending review by Northbay.", ShadowToast.getTextOfLatestToast())
            val dao = AppDatabase.getInstance(context).bullionDao()
            fun attempts() = runBlocking { dao.getTransactionsForUser(phone).first() }.filter { it.paymentMethod == "Fonepay" }.map { it.status }
            // Two Fonepay attempts should exist: the cancelled one as Rejected and the paid one as
            // Pending. Sorting makes the check independent of row order.
            rule.waitUntil(10_000) { attempts().sorted() == listOf("Pending", "Rejected") }
            val logs = runBlocking { dao.getAllWebhookLogsFlow().first() }
            // Only the paid attempt produces a webhook log, so exactly one successful FONEPAY
            // entry is expected.
            assertEquals(listOf("FONEPAY" to "Successful"), logs.map { it.gatewayId to it.status })
        }
    }

    @Test
    fun aWithdrawalNeedsTheRightPin_andThenReservesTheAmount_underItsRail() {
        signedIn().use {
            button("Withdraw").performClick()
            rule.onNodeWithTag("withdrawal_amount_input").performTextInput("1500")
            rule.onNodeWithTag("withdrawal_destination_input").performTextInput("NIC Asia, 0011223344, Sita Karki")
            rule.onNodeWithTag("withdrawal_submit_button").performClick()

            // 9999 is the wrong PIN; the check below shows nothing was reserved on the user
            // document.
            rule.onNodeWithTag("withdrawal_pin_field").performTextInput("9999")
            rule.onNodeWithText("Confirm & Authorize").performClick()
            waitForText("Incorrect security PIN")
            assertEquals(0.0, reservedNpr(), 0.0)

            // Replacement rather than input, so the new PIN is not appended to the rejected 9999.
            rule.onNodeWithTag("withdrawal_pin_field").performTextReplacement("1234")
            rule.onNodeWithText("Confirm & Authorize").performClick()
            waitForText("Withdrawal request placed in clerical queue successfully")
            // After the accepted PIN the full 1500 is held in reservedNpr on the user document.
            assertEquals(1500.0, reservedNpr(), 0.0)
            waitForText("PENDING")
            // The desk's history names the rail the request was made by.
            rule.onNodeWithText("VIA Bank Transfer").assertExists()
        }
    }

    @Test
    fun theHistoryTabWritesAReceiptAndTheStatementDeskAStatementWithTheRangeTotals() {
        signedIn().use {
            rule.onNodeWithText("My Orders").performClick()
            rule.onNodeWithText("Transactions").performClick()
            waitForText("Rs. 3,000.00")
            rule.onNodeWithText("Rs. 3,000.00").performClick()
            rule.onNodeWithText("Download Official Receipt").performClick()
            waitForText("Official receipt saved")
            // The file name is built from the transaction id, DEP-1.
            val receipt = context.cacheDir.resolve("MeroGold_Receipt_DEP-1.pdf").readText()
            assertTrue(receipt.contains("Rs. 3,000.00") && receipt.contains("DEPOSIT"))
            rule.onNodeWithText("Close").performClick()
            rule.onNodeWithContentDescription("Back").performClick()

            rule.onNodeWithText("Statements").performClick()
            rule.onNodeWithText("Compile & Export Official Statement PDF").performClick()
            waitForText("Statement ready")
            // single fails if there is no file with the statement prefix or more than one.
            val statement = context.cacheDir.listFiles()!!.single { it.name.startsWith("MeroGold_Statement_") }.readText()
            // The engine's totals of the same entries (all of them lie in the desk's default range, this month).
            val totals = runBlocking {
                val dao = AppDatabase.getInstance(context).bullionDao()
                // The range 0 to Long.MAX_VALUE takes in every entry, matching the desk's default
                // range for these two this-month entries.
                StatementGenerationEngine.calculateBalances(dao.getUserProfileDirect(phone)!!, dao.getTransactionsForUser(phone).first(), 0L, Long.MAX_VALUE)
            }
            // Only the completed 3000 deposit counts here; this test makes no new deposit.
            assertEquals(3000.0, totals.totalDeposits, 0.001)
            assertEquals(1.0, totals.totalGoldPurchased, 0.001)
            // "%,.2f" uses the default locale, so 3000.0 gives "+Rs. 3,000.00" when that locale
            // groups digits with commas.
            assertTrue(statement.contains("+Rs. %,.2f".format(totals.totalDeposits)))
        }
    }

    @Test
    fun theDepositSheetShowsTheChannelsUploadedQr() {
        // A blank 60×60 bitmap encoded as PNG serves as the QR image.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val qr = FirebaseStorage.getInstance().getReference("deposit_channels/qr_code_1.jpg").apply { putBytes(png.toByteArray()) }
        // The channel document points qrImageUrl at the uploaded image's download URL, and the
        // deposit sheet is expected to load it into the node described as "QR code".
        db.collection("system_configuration").document("deposit_channel").set(mapOf("bankName" to "NIC Asia Bank",
            "beneficiaryName" to "MeroGold Pvt Ltd", "accountNumber" to "0011223344", "isActive" to true,
            "qrImageUrl" to qr.downloadUrl.result.toString()))
        signedIn().use {
            button("Deposit").performClick()
            waitForText("NIC Asia Bank")
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("QR code").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /**
     * Reads Firestore synchronously through the task result. A missing field gives 0.0, and the
     * Number cast accepts either a stored integer or a double.
     */
    private fun reservedNpr(): Double = (db.collection("users").document(phone).get().result.get("reservedNpr") as Number?)?.toDouble() ?: 0.0
}
