package com.example

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.UserProfile
import com.example.ui.screens.lookUpRecipient
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.QrPayloadHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Transfers, scan and pay and beneficiaries, through the view model as the transfer screens call it. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private val context: Application get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var viewModel: BullionViewModel

    private fun customer(phone: String, uid: String, name: String, goldGrams: Double) = mapOf(
        "phoneNumber" to phone, "fullName" to name, "firebaseUid" to uid, "userId" to phone.takeLast(8),
        "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE", "goldBalanceGrams" to goldGrams,
    )

    // Sita (10 g of gold) is signed in on this device; Hari (1 g) is another customer.
    @Before
    fun signIn() {
        FirebaseAuth.getInstance().resetForTests()
        db.resetForTests()
        forgetDatabase()
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        db.collection("users").document("9811111111").set(customer("9811111111", uid, "Sita", 10.0))
        db.collection("users").document("9822222222").set(customer("9822222222", "hari-uid", "Hari", 1.0))
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putString("session_phone", "9811111111").commit()
        viewModel = BullionViewModel(context)
    }

    @After
    fun close() = forgetDatabase()

    // The view model answers on the main thread, so the main looper runs while waiting.
    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer from the view model")
    }

    private fun <T : Any> await(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        return waitFor { result }
    }

    private fun transfer(phone: String, grams: Double, memo: String = "") =
        await<Pair<Boolean, String>> { done -> viewModel.transferMeroGold(phone, grams, "GOLD", memo) { ok, msg -> done(ok to msg) } }

    private fun gold(phone: String) = db.collection("users").document(phone).get().result.get("goldBalanceGrams") as Double

    @Test
    fun goldToASavedBeneficiaryMovesTheGramsAndTheFee_andWritesBothLedgers() {
        assertEquals(true to "Successfully added 'Hari' to your beneficiaries list!",
            await<Pair<Boolean, String>> { done -> viewModel.addBeneficiary("Hari dai", "22222222") { ok, msg -> done(ok to msg) } })
        val hari = waitFor { viewModel.beneficiaries.value.singleOrNull() }

        assertEquals(true to "Successfully transferred 2.0 g of GOLD to Hari!", transfer(hari.beneficiaryPhone, 2.0, "Dashain"))
        assertEquals(7.98, gold("9811111111"), 1e-9)
        assertEquals(3.0, gold("9822222222"), 1e-9)
        val ledger = db.collection("transactions").get().result.documents.map {
            Triple(it.getString("phoneNumber"), it.getString("transactionType"), it.getString("reason"))
        }
        assertEquals(setOf(Triple("9811111111", "TRANSFER_SENT", "Dashain"), Triple("9822222222", "TRANSFER_RECEIVED", "Dashain")), ledger.toSet())
    }

    @Test
    fun transfersToOneself_toAFrozenAccount_andBeyondTheBalanceAreRefused() {
        db.collection("users").document("9833333333").set(customer("9833333333", "ram-uid", "Ram", 0.0) + ("isFrozen" to true))

        assertEquals(false to "You cannot transfer to yourself", transfer("9811111111", 1.0))
        assertEquals(false to "Recipient does not have an active MeroGold account", transfer("9833333333", 1.0))
        assertEquals(false to "Insufficient Gold balance. Transfer requires 20.2 g (Amount: 20.0 g + 1.0% Fee: 0.2 g)", transfer("9822222222", 20.0))
        assertEquals(10.0, gold("9811111111"), 1e-9)
    }

    @Test
    fun addingABeneficiaryByAnUnknownIdIsRefused() {
        assertEquals(false to "A recipient with MeroGold ID or Mobile Number '55555555' does not exist.",
            await<Pair<Boolean, String>> { done -> viewModel.addBeneficiary("Nobody", "55555555") { ok, msg -> done(ok to msg) } })
    }

    @Test
    fun aQrPayloadOfAnotherUserResolvesToThatUser_andPaysThem() {
        val recipient = mutableStateOf<UserProfile?>(null)
        val sheetShown = mutableStateOf(false)
        runBlocking {
            lookUpRecipient(QrPayloadHelper.generatePayload("9822222222", "22222222"), viewModel, context, recipient,
                mutableStateOf(""), mutableStateOf(""), sheetShown)
        }
        assertEquals("Hari", recipient.value?.fullName)
        assertTrue(sheetShown.value)

        assertEquals(true to "Successfully paid 1.5 g GOLD to Hari!", await<Pair<Boolean, String>> { done ->
            viewModel.performQrTransfer(recipient.value!!.computedMeroGoldId, 1.5, "GOLD", "Tea", false, "") { ok, msg, _ -> done(ok to msg) }
        })
        assertEquals(2.5, gold("9822222222"), 1e-9)
        val recorded = waitFor { viewModel.qrTransfers.value.singleOrNull() }
        assertEquals(listOf("9811111111", "9822222222"), listOf(recorded.senderPhone, recorded.receiverPhone))
    }
}
