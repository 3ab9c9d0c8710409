/*
 * Runs the customer's earning features through BullionViewModel and checks the balances and
 * records they leave in Firestore and in the local database: gifts, reward claims, locked vaults,
 * Smart Saver plans and corporate rewards. Two tests instead launch MainActivity and drive its
 * Compose screens. customer() seeds a Firestore user and, when signed in, a matching local profile
 * and saved session. It must run before viewModel(), so that the view model starts with that
 * profile. viewModel() then waits for the profile's first emission, and outcome waits for callback
 * results while idling the main looper.
 */
package com.example

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.GiftItem
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.distributeCorporateRewards
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Gifts, reward claims, Wealth Vaults, Smart Saver plans and corporate rewards, through the view model as the screens call it; a plan statement and a gift's detail from the running app. */
@RunWith(RobolectricTestRunner::class)
class EarnTest {
    /**
     * An empty compose rule, because the UI tests launch MainActivity through ActivityScenario and
     * only query its tree.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    private val store = ViewModelStore()
    /**
     * The signed-in customer in most tests.
     */
    private val me = "9800000011"

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        db.resetForTests()
        forgetDatabase()
        // The view-model factory keeps an earlier test's Application (and its preferences) in a static field.
        forgetViewModelFactory()
    }

    @After
    fun close() {
        store.clear()
        forgetDatabase()
    }

    /** A customer with the given Firestore fields; [signedIn] also puts the profile on this device and restores its session. */
    private fun customer(phone: String, name: String, fields: Map<String, Any>, signedIn: Boolean = false) {
        // Signing in anonymously gives the signed-in customer a real uid; every other customer
        // gets "uid-" followed by their phone.
        val uid = if (signedIn) FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid else "uid-$phone"
        // Base fields come first and the given fields are added after them, so a key in fields
        // overrides a default. For 9800000011, userId is "00000011" and the referral code is
        // "MG000011".
        val doc = mapOf("phoneNumber" to phone, "fullName" to name, "userId" to phone.takeLast(8), "firebaseUid" to uid,
            "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE", "referralCode" to "MG" + phone.takeLast(6)) + fields
        db.collection("users").document(phone).set(doc)
        // Customers who are not signed in exist only in Firestore.
        if (!signedIn) return
        // A balance is taken from fields only when it is given as a Double; any other value, or
        // none, gives 0.0. accountType falls back to PERSONAL.
        val profile = UserProfile(phoneNumber = phone, fullName = name, userId = phone.takeLast(8), firebaseUid = uid,
            kycStatus = "APPROVED", accountStatus = "ACTIVE", referralCode = "MG" + phone.takeLast(6), accountType = fields["accountType"] as? String ?: "PERSONAL",
            nprBalance = fields["nprBalance"] as? Double ?: 0.0, goldBalanceGrams = fields["goldBalanceGrams"] as? Double ?: 0.0,
            goldRewardBalanceGrams = fields["goldRewardBalanceGrams"] as? Double ?: 0.0)
        runBlocking { AppDatabase.getInstance(app).bullionDao().insertUserProfile(profile) }
        // commit() writes synchronously, so the session is saved before a view model is created to
        // read it.
        app.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putString("session_phone", phone).commit()
    }

    // Waits for the signed-in profile's first emission, whose reconciliation with the device's vaults would otherwise
    // run on the stale start-up copy after the test has already locked or released a vault.
    private fun viewModel() = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[BullionViewModel::class.java]
        .also { vm -> outcome<Unit> { done -> vm.viewModelScope.launch { vm.userProfile.first { it != null }; done(Unit) } } }

    /** Runs [call] and waits, letting the main looper run, for the result it reports. */
    private fun <T : Any> outcome(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        // Up to 400 rounds of 25 ms, about ten seconds. The result is checked after each idle, so
        // a callback made during call returns in the first round.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no result reported")
    }

    /**
     * Every gift sent this way is GOLD with the same category and message; only the recipient and
     * the grams vary.
     */
    private fun BullionViewModel.gift(to: String, grams: Double) =
        outcome<Pair<Boolean, String>> { done -> sendMeroGoldGift(to, "GOLD", "DASHAIN", grams, "Happy Dashain") { ok, text -> done(ok to text) } }

    private fun field(collection: String, id: String, name: String) = db.collection(collection).document(id).get().result.get(name)

    /**
     * Firestore numbers are read through Number, so integer and floating values both convert.
     */
    private fun gold(phone: String) = (field("users", phone, "goldBalanceGrams") as Number).toDouble()

    /**
     * Throws a NullPointerException, failing the test, when the phone has no local profile.
     */
    private fun local(phone: String) = runBlocking { AppDatabase.getInstance(app).bullionDao().getUserProfileDirect(phone)!! }

    @Test
    fun aGiftMovesTheMetalAndListsInBothLedgers_andAGiftToOneselfIsRefused() {
        customer(me, "Asha", mapOf("goldBalanceGrams" to 10.0), signedIn = true)
        customer("9800000022", "Hari", mapOf("goldBalanceGrams" to 1.0))
        val vm = viewModel()

        assertEquals(true to "Successfully sent 2.0 g GOLD gift to Hari!", vm.gift("9800000022", 2.0))
        // The sender also pays the 1% gift fee.
        assertEquals(7.98, gold(me), 1e-9)
        assertEquals(3.0, gold("9800000022"), 1e-9)
        val sent = runBlocking { vm.repository.getGiftsForUser(me).first() }.single()
        val received = runBlocking { vm.repository.getGiftsForUser("9800000022").first() }.single()
        // The same gift record appears in the sender's list and in the recipient's list.
        assertEquals(sent, received)
        assertEquals(listOf("DASHAIN", me, "Hari"), listOf(sent.category, sent.senderPhone, sent.recipientName))

        // Neither refused gift moves any metal, so the sender still has 7.98 g.
        assertEquals(false to "You cannot send a gift to yourself", vm.gift(me, 1.0))
        assertEquals(false to "Recipient does not have an active MeroGold account", vm.gift("9800000099", 1.0))
        assertEquals(7.98, gold(me), 1e-9)
    }

    @Test
    fun claimingRewardsMovesTheRewardBalanceIntoHoldings() {
        customer(me, "Asha", mapOf("goldBalanceGrams" to 1.0, "goldRewardBalanceGrams" to 0.25), signedIn = true)
        val vm = viewModel()
        // claimGoldRewards reports success through its first callback, mapped here to "claimed",
        // and failure through done, which receives the error message.
        fun claim(grams: Double) = outcome<String> { done -> vm.claimGoldRewards(grams, { done("claimed") }, done) }

        // 0.5 g is more than the 0.25 g reward balance, so the claim is refused.
        assertEquals("Insufficient reward balance", claim(0.5))
        assertEquals("claimed", claim(0.25))
        // The whole 0.25 g moves: the reward balance goes from 0.25 to 0.0 and holdings from 1.0
        // to 1.25, both locally and in Firestore.
        assertEquals(listOf(0.0, 1.25), local(me).let { listOf(it.goldRewardBalanceGrams, it.goldBalanceGrams) })
        assertEquals(1.25, gold(me), 1e-9)
        val history = runBlocking { vm.repository.getRewardHistoryForUser(me).first() }.single()
        // The history entry records the claimed amount and the reward balance left afterwards.
        assertEquals(listOf("CLAIMED", 0.25, 0.0), listOf(history.changeType, history.amountGrams, history.balanceAfterGrams))
    }

    @Test
    fun aVaultLocksTheGrams_andAMaturedVaultReturnsThemWithTheReward() {
        customer(me, "Asha", mapOf("goldBalanceGrams" to 10.0), signedIn = true)
        val vm = viewModel()
        // Wraps a call that reports (ok, message) and waits for that report.
        fun report(call: (((Boolean, String) -> Unit) -> Unit)) = outcome<Pair<Boolean, String>> { done -> call { ok, text -> done(ok to text) } }

        assertTrue(report { vm.lockHoldingsInVault("GOLD", 5.0, 12, it) }.first)
        // 5 g locked plus the 1% setup fee.
        assertEquals(4.95, gold(me), 1e-9)
        // Only the 5.0 g, not the fee, becomes lockedGoldGrams, while 10.0 − 5.0 − 0.05 = 4.95 g
        // stay in holdings.
        assertEquals(5.0, field("users", me, "lockedGoldGrams"))
        val vault = db.collection("vaults").whereEqualTo("phoneNumber", me).get().result.documents.single()
        val reward = (vault.get("estimatedRewardGrams") as Number).toDouble()
        assertTrue(reward > 0)

        // The claim is refused before maturity.
        assertEquals(false, report { vm.claimMaturedVault(vault.id, it) }.first)
        val past = System.currentTimeMillis() - 1000
        // The merge moves both maturity fields one second into the past and leaves the rest of the
        // vault untouched.
        vault.reference.set(mapOf("maturityDateMillis" to past, "maturityDate" to past), SetOptions.merge())
        assertEquals(true to "Successfully claimed matured vault holdings.", report { vm.claimMaturedVault(vault.id, it) })
        // The locked 5.0 g comes back with the reward on top: 4.95 + 5.0 = 9.95 g, plus the
        // estimated reward. The 0.05 g fee is not returned.
        assertEquals(9.95 + reward, gold(me), 1e-9)
        assertEquals(0.0, field("users", me, "lockedGoldGrams"))
        assertEquals("RELEASED", field("vaults", vault.id, "status"))
    }

    @Test
    fun aSmartSaverPlanIsCreatedPausedAndResumed() {
        // Per-gram rates: buy 10000 and sell 9000.
        db.collection("rates").document("GOLD_24K").set(mapOf("buyPricePerGram" to 10000.0, "sellPricePerGram" to 9000.0))
        customer(me, "Asha", mapOf("nprBalance" to 5000.0), signedIn = true)
        val vm = viewModel()
        // The plan terms travel as a JSON string: a 2000 NPR installment, paid monthly.
        val terms = JSONObject().put("installmentAmount", 2000.0).put("frequency", "MONTHLY").toString()
        val created = outcome<Boolean> { done -> vm.lockHoldingsInPremiumVault("GOLD", 1.0, 0, "Dashain Saver", "Smart Saver", 0.0, 1, terms) { ok, _ -> done(ok) } }
        assertTrue(created)
        val plan = db.collection("smart_saver_plans").whereEqualTo("customerPhone", me).get().result.documents.single()
        // The first installment is taken from the NPR balance when the plan is created: 5000 −
        // 2000 = 3000.
        assertEquals(3000.0, (field("users", me, "nprBalance") as Number).toDouble(), 1e-9)
        fun change(status: String) = outcome<Pair<Boolean, String?>> { done -> vm.changeSmartSaverStatus(plan.id, status) { ok, text -> done(ok to text) } }

        assertEquals(true to "Successfully updated status to PAUSED.", change("PAUSED"))
        assertEquals("PAUSED", field("smart_saver_plans", plan.id, "status"))
        // Pausing a plan that is already paused is refused, and the message names its current
        // status.
        assertEquals(false to "This Smart Saver plan is PAUSED.", change("PAUSED"))
        assertEquals(true, change("ACTIVE").first)
        assertEquals("ACTIVE", field("smart_saver_plans", plan.id, "status"))
    }

    /**
     * Uses the PDF shadow for the statement and a 411 × 1400 dp screen.
     */
    @Test
    @Config(shadows = [ShadowPdfDocument::class], qualifiers = "w411dp-h1400dp")
    fun theOpenLedgerOfASmartSaverPlanWritesItsStatement() {
        db.collection("rates").document("GOLD_24K").set(mapOf("id" to "GOLD_24K", "buyPricePerGram" to 10000.0, "sellPricePerGram" to 9000.0))
        customer(me, "Asha", mapOf("nprBalance" to 5000.0), signedIn = true)
        // Marks the onboarding as done, so the app opens on the signed-in home screen.
        app.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
        // waitFor matches substrings and allows up to 10 s; click first scrolls the node into
        // view.
        fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Namaste, Asha")
            click("Rewards")
            click("Smart Saver")
            rule.onNode(hasSetTextAction() and hasText("Installment (NPR)")).performTextInput("2000")
            click("Start plan")
            waitFor("Ledger")
            // The ledger should show that 2000 × 0.99 = 1980 NPR buys 1980 / 10000 = 0.198 g at
            // the buy rate, which the statement then values at 0.198 × 9000 = 1782.
            click("Ledger")
            // 2000 less the 1% fee at 10000 a gram.
            waitFor("→ 0.198 g")
            click("Statement")
            // The statement is the single file in the cache directory with this name prefix, read
            // back as text; zero files or more than one fails the test.
            val pdf = app.cacheDir.listFiles()!!.single { it.name.startsWith("MeroGold_SmartSaver_") }.readText()
            // The installment, the grams, and their value at the live sell rate (0.198 g × 9000).
            assertTrue(listOf("Rs. 2,000.00", "0.1980 g", "Rs. 1,782.00").all { it in pdf })
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aGiftRowOnTheGiftsTabOpensItsDetail() {
        customer(me, "Asha", emptyMap(), signedIn = true)
        runBlocking {
            // The gift exists only in the local database, with the signed-in customer as its
            // recipient.
            AppDatabase.getInstance(app).bullionDao().insertGift(GiftItem(id = "GFT-7", senderPhone = "9800000022", senderName = "Hari",
                recipientPhone = me, recipientName = "Asha", category = "TIHAR", metalType = "GOLD", amountGrams = 0.5,
                message = "Shubha Tihar", timestamp = System.currentTimeMillis()))
        }
        app.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Namaste, Asha")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Rewards").performScrollTo().performClick()
            rule.onNodeWithText("Gifts").performClick()
            // The row shows the category and the metal; clicking it opens the detail with the
            // category title and the quoted message.
            rule.onNodeWithText("TIHAR · GOLD").performScrollTo().performClick()
            rule.onNodeWithText("TIHAR gift").assertExists()
            rule.onNodeWithText("\"Shubha Tihar\"").assertExists()
        }
    }

    @Test
    fun aCorporateDistributionCreditsEachListedEmployee_andRefusesAnEmptyList() {
        // The company starts with 2.0 g, and the two employees exist only in Firestore.
        customer(me, "Acme Pvt Ltd", mapOf("accountType" to "CORPORATE", "goldBalanceGrams" to 2.0), signedIn = true)
        customer("9800000031", "Sita", mapOf("goldBalanceGrams" to 1.0))
        customer("9800000032", "Ram", mapOf("goldBalanceGrams" to 0.0))
        val vm = viewModel()
        fun distribute(phones: String) = outcome<Pair<Boolean, String>> { done ->
            vm.distributeCorporateRewards(phones, 0.5, "GOLD", "Dashain", "Thank you") { ok, text -> done(ok to text) }
        }

        // " , " splits into blanks only, so no phone is left and the call is refused.
        assertEquals(false to "Please enter at least one employee phone number.", distribute(" , "))
        assertEquals(true to "Successfully rewarded 2 employees with 0.5 g of GOLD!", distribute("9800000031, 9800000032"))
        // Each listed employee gains 0.5 g, read from the local database: 1.0 becomes 1.5 and 0.0
        // becomes 0.5.
        assertEquals(listOf(1.5, 0.5), listOf(local("9800000031").goldBalanceGrams, local("9800000032").goldBalanceGrams))

        // Paid from the company's own holdings: refused beyond them, else the company is debited.
        val bulk = { grams: Double -> outcome<Pair<Boolean, String>> { done -> vm.distributeBulkCorporateRewards("9800000031\n9800000032", grams, "GOLD") { ok, text -> done(ok to text) } } }
        // 1.5 g for each of two employees is 3.0 g, more than the company's 2.0 g, so the request
        // is refused; the earlier distribution left the company balance at 2.0 g.
        assertEquals(false, bulk(1.5).first)
        assertEquals(true to "Successfully distributed corporate bulk rewards to all 2 employees!", bulk(1.0))
        // At 1.0 g each, the company goes from 2.0 to 0.0, and the employees go from 1.5 to 2.5
        // and from 0.5 to 1.5.
        assertEquals(listOf(0.0, 2.5, 1.5), listOf(me, "9800000031", "9800000032").map { local(it).goldBalanceGrams })
    }
}
