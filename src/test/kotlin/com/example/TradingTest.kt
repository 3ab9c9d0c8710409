package com.example

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.UserProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Buying and selling digital metal, the bullion shop, redemption and My Orders, as a signed-in customer uses them. */
// A small phone's height: the product sheet's redeem button sits below its charges.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h560dp")
class TradingTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    private val phone = "9800000007"

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        db.resetForTests()
        forgetDatabase()
        // The view-model factory keeps the first test's Application (and so its preferences) in a static field.
        forgetViewModelFactory()
    }

    @After
    fun close() = forgetDatabase()

    /** Rates (per gram), fees, one catalogue product, and a customer known on this device with the given balances. */
    private fun seed(npr: Double, goldGrams: Double) {
        db.collection("rates").document("GOLD_24K").set(mapOf("id" to "GOLD_24K", "name" to "Gold 24K", "metal" to "GOLD",
            "buyPricePerGram" to 10000.0, "sellPricePerGram" to 9000.0))
        db.collection("settings").document("DEFAULT_CONFIG").set(mapOf("buyFeePercent" to 2.0, "sellFeePercent" to 1.0))
        db.collection("inventory").document("GOLD_1G").set(mapOf("id" to "GOLD_1G", "name" to "1g Gold Coin", "metal" to "GOLD",
            "category" to "Coin", "purity" to "24K", "weightGrams" to 1.0, "stockLevel" to 5, "makingCharge" to 500.0))
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        val profile = UserProfile(phoneNumber = phone, password = "secret-77", fullName = "Maya Tamang", userId = "00000007",
            firebaseUid = uid, kycStatus = "APPROVED", referralCode = "MG100007", nprBalance = npr, goldBalanceGrams = goldGrams)
        db.collection("users").document(phone).set(mapOf("phoneNumber" to phone, "fullName" to profile.fullName,
            "userId" to profile.userId, "firebaseUid" to uid, "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE",
            "nprBalance" to npr, "goldBalanceGrams" to goldGrams, "silverBalanceGrams" to 0.0, "referralCode" to "MG100007"))
        runBlocking { AppDatabase.getInstance(context).bullionDao().insertUserProfile(profile) }
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().clear().putBoolean("onboarding_completed", true).commit()
    }

    private fun waitForText(text: String, millis: Long = 10_000) = rule.waitUntil(millis) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(label: String, value: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)

    private fun signedIn(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        waitForText("Sign in to MeroGold", 30_000)
        type("Mobile number", phone)
        type("Password", "secret-77")
        rule.onNodeWithText("Sign In").performClick()
        waitForText("Namaste, Maya Tamang")
    }

    private fun trade(button: String, field: String, value: String) {
        rule.onNodeWithText(button).performScrollTo().performClick()
        type(field, value)
        rule.onNodeWithText("Confirm $button").performClick()
    }

    private fun user(field: String) = (db.collection("users").document(phone).get().result.get(field) as Number).toDouble()

    @Test
    fun buyAndSellAtTheRateAndFee_andABuyBeyondTheBalanceIsRefused() {
        seed(npr = 50_000.0, goldGrams = 0.0)
        signedIn().use {
            // Rs. 10,000 at Rs. 10,000/g less the 2% fee: 0.98 g.
            trade("Buy", "Amount (NPR)", "10000")
            waitForText("0.9800 g")
            waitForText("Rs. 40,000.00")
            // 0.5 g at Rs. 9,000/g less the 1% fee: Rs. 4,455.
            trade("Sell", "Grams to sell", "0.5")
            waitForText("0.4800 g")
            waitForText("Rs. 44,455.00")

            trade("Buy", "Amount (NPR)", "100000")
            rule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                ShadowToast.getTextOfLatestToast()?.startsWith("Insufficient NPR balance") == true
            }
            assertEquals(44_455.0, user("nprBalance"), 0.0)
            assertEquals(0.48, user("goldBalanceGrams"), 1e-9)
        }
    }

    @Test
    fun aDeliveryOrderLowersTheStockAndShowsOnTab4_andARedemptionDebitsTheMetal() {
        seed(npr = 50_000.0, goldGrams = 3.0)
        signedIn().use {
            rule.onNodeWithText("Shop").performClick()
            waitForText("5 in stock")
            rule.onNodeWithTag("bullion_product_GOLD_1G").performClick()
            rule.onNodeWithText("Buy for delivery").performClick()
            waitForText("Bullion Purchase")
            // Rs. 10,000 metal + Rs. 500 making + Rs. 350 delivery.
            assertEquals(39_150.0, user("nprBalance"), 0.0)

            rule.onNodeWithText("Shop").performClick()
            waitForText("4 in stock")
            rule.onNodeWithTag("bullion_product_GOLD_1G").performClick()
            rule.onNodeWithTag("redeem_holdings").performClick()
            waitForText("Redeemed From Holdings")
            assertEquals(2.0, user("goldBalanceGrams"), 1e-9)
            rule.onNodeWithText("Home").performClick()
            waitForText("2.0000 g")
        }
    }

    @Test
    fun theProductSheetShowsTheChargesTheOrderTakes() {
        seed(npr = 50_000.0, goldGrams = 3.0)
        db.collection("settings").document("DEFAULT_CONFIG").update(mapOf("physicalRedemptionFeePercent" to 2.0, "deliveryCharge" to 250.0))
        signedIn().use {
            rule.onNodeWithText("Shop").performClick()
            waitForText("5 in stock")
            rule.onNodeWithTag("bullion_product_GOLD_1G").performClick()
            // Buying: the Rs. 500 making charge; redeeming: 2% handling on 1 g at the Rs. 9,000 sell rate. Both below the
            // free-delivery threshold.
            waitForText("Handling Rs. 180.00 · Delivery Rs. 250.00")
            rule.onNodeWithText("Making Rs. 500.00 · Delivery Rs. 250.00").assertExists()
            rule.onNodeWithTag("redeem_holdings").performClick()
            waitForText("Redeemed From Holdings")
            assertEquals(50_000.0 - 430.0, user("nprBalance"), 0.0)
        }
    }
}
