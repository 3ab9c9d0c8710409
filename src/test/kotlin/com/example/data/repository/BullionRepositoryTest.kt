/*
 * Tests BullionRepository against the process-wide Firestore and Auth instances, which are reset
 * before each test, and a new in-memory Room database. One test writes a users document remotely
 * and waits for the sync listener to copy it into Room. The others call the callables and check
 * balances, ledger documents and idempotency directly in Firestore. They also check how callable
 * errors turn into codes and messages. tearDown stops syncing before closing the database, so no
 * sync write reaches a closed database.
 */
package com.example.data.repository

import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.UserProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BullionRepositoryTest {
    /**
     * getInstance returns one shared object per process, which is why setUp resets it rather than
     * making a new one.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val users = firestore.collection("users")
    private lateinit var db: AppDatabase
    private lateinit var repository: BullionRepository

    @Before
    fun setUp() {
        firestore.resetForTests()
        auth.resetForTests()
        // The test thread counts as the main thread under Robolectric, and localProfile queries
        // Room from it.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        repository = BullionRepository(db.bullionDao())
    }

    @After
    fun tearDown() {
        repository.stopSyncing()
        db.close()
    }

    /**
     * Creates the account and signs in. The uid it returns serves as the firebaseUid, and in one
     * test as the document id.
     */
    private fun signIn(email: String): String {
        val uid = auth.addAccount(email, "secret1").uid
        auth.signInWithEmailAndPassword(email, "secret1")
        return uid
    }

    /**
     * userId is the last 8 digits of the phone, for example "9822222222" gives "22222222", which
     * is the value the transfers use to name the recipient.
     */
    private fun customer(phone: String, uid: String, name: String, goldGrams: Double) = mapOf(
        "phoneNumber" to phone, "fullName" to name, "firebaseUid" to uid, "userId" to phone.takeLast(8),
        "kycStatus" to "APPROVED", "accountStatus" to "ACTIVE", "goldBalanceGrams" to goldGrams,
    )

    // Listener events are posted to the main looper and the writes run on the repository's IO scope.
    private fun localProfile(phone: String, until: (UserProfile) -> Boolean): UserProfile {
        // The loop polls up to 100 times with 50 ms sleeps, about 5 s in all, and drains the main
        // looper each round. The predicate waits for a given value, because an older snapshot may
        // already be in Room.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // This return leaves localProfile itself, because the lambdas are inline.
            runBlocking { db.bullionDao().getUserProfileDirect(phone) }?.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("users/$phone never reached Room as expected")
    }

    /**
     * Reads .result at once. On a Task that has not finished, .result throws.
     */
    private fun gold(phone: String) = users.document(phone).get().result.get("goldBalanceGrams") as Double

    @Test
    fun profileWrittenRemotelyReachesRoomThroughTheSyncListener() {
        val uid = signIn("ram@example.com")
        // The document is stored under the uid, not the phone number, yet startSyncing given the
        // phone number still reaches it.
        users.document(uid).set(customer("9812345678", uid, "Ram", 0.0) + ("nprBalance" to 500.0))

        repository.startSyncing("9812345678", "USER")
        assertEquals("Ram", localProfile("9812345678") { it.nprBalance == 500.0 }.fullName)

        // The merge changes only nprBalance, and the second wait holds until the listener has
        // delivered the new value.
        users.document(uid).set(mapOf("nprBalance" to 750.0), SetOptions.merge())
        localProfile("9812345678") { it.nprBalance == 750.0 }
    }

    @Test
    fun transferThroughTheCallableChangesBothBalances() = runBlocking {
        val uid = signIn("sita@example.com")
        users.document("9811111111").set(customer("9811111111", uid, "Sita", 10.0))
        users.document("9822222222").set(customer("9822222222", "other-uid", "Hari", 1.0))

        // This sends 2 g of gold to userId 22222222 with a note and the idempotency key
        // "transfer-1".
        val result = repository.transferFundsOrMetalCallable("GOLD", 2.0, "22222222", "Dashain", "transfer-1")

        assertFalse(result.idempotent)
        assertTrue(result.transactionId.isNotEmpty())
        // The sender also pays the 1% transfer fee.
        assertEquals(7.98, gold("9811111111"), 1e-9)
        // The recipient gets the full 2 g (1 + 2 = 3), while the sender loses 2 g plus the fee of
        // 0.02 g (10 − 2.02 = 7.98).
        assertEquals(3.0, gold("9822222222"), 1e-9)
    }

    @Test
    fun callableErrorsBecomeCodesAndMessages() = runBlocking {
        // Returns the FinancialCallableException that the call throws and fails if the call
        // returns normally. Other exception types are passed on.
        suspend fun failure(call: suspend () -> Unit): BullionRepository.FinancialCallableException {
            try {
                call()
            } catch (e: BullionRepository.FinancialCallableException) {
                return e
            }
            throw AssertionError("the call did not fail")
        }

        // No one has signed in since setUp reset Auth.
        val signedOut = failure { repository.executeBuyCallable("GOLD", 1000.0, "buy-1") }
        assertEquals("unauthenticated", signedOut.code)
        assertEquals("Please sign in again before continuing.", signedOut.message)

        val uid = signIn("sita@example.com")
        users.document("9811111111").set(customer("9811111111", uid, "Sita", 1.0))
        users.document("9822222222").set(customer("9822222222", "other-uid", "Hari", 0.0))
        // FAILED_PRECONDITION keeps the server's own text; NOT_FOUND gets the fixed one.
        val tooMuch = failure { repository.transferFundsOrMetalCallable("GOLD", 5.0, "22222222", null, "transfer-2") }
        // The sender asked for 5 g but holds only 1 g.
        assertEquals("failed-precondition", tooMuch.code)
        assertTrue(tooMuch.message!!.startsWith("Insufficient Gold balance."))
        // No users document has the userId 33333333.
        val nobody = failure { repository.transferFundsOrMetalCallable("GOLD", 0.5, "33333333", null, "transfer-3") }
        assertEquals("not-found", nobody.code)
        assertEquals("The required account or record could not be found.", nobody.message)
        // INVALID_ARGUMENT keeps the server's text too.
        val self = failure { repository.transferFundsOrMetalCallable("GOLD", 0.5, "11111111", null, "transfer-4") }
        // 11111111 is the sender's own userId.
        assertEquals("invalid-argument" to "You cannot transfer to yourself", self.code to self.message)
        // The balance is unchanged at 1.0, so none of the failed transfers moved any metal.
        assertEquals(1.0, gold("9811111111"), 1e-9)
    }

    @Test
    fun eachTradeAndOrderWritesItsLedgerEntry_andAReplayedKeyChangesNothing() = runBlocking {
        val uid = signIn("maya@example.com")
        // Gold sells at 10000 NPR per gram and buys back at 9000 NPR per gram. The coin weighs 1 g
        // and has a 500 NPR making charge.
        firestore.collection("rates").document("GOLD_24K").set(mapOf("buyPricePerGram" to 10000.0, "sellPricePerGram" to 9000.0))
        firestore.collection("inventory").document("GOLD_1G").set(mapOf("name" to "1g Gold Coin", "metal" to "GOLD",
            "weightGrams" to 1.0, "stockLevel" to 5, "makingCharge" to 500.0))
        users.document("9800000007").set(customer("9800000007", uid, "Maya", 1.0) + ("nprBalance" to 50_000.0))

        val buy = repository.executeBuyCallable("GOLD", 10_000.0, "buy-1")
        // The same key "buy-1" gives back the first transaction, marked idempotent, and no second
        // ledger entry.
        val replay = repository.executeBuyCallable("GOLD", 10_000.0, "buy-1")
        assertEquals(listOf(false, true), listOf(buy.idempotent, replay.idempotent))
        assertEquals(buy.transactionId, replay.transactionId)
        repository.executeSellCallable("GOLD", 0.5, "sell-1")
        repository.createBullionPurchaseCallable("GOLD_1G", 1, "Lalitpur", "order-1")
        repository.redeemPhysicalMetalCallable("GOLD_1G", "GOLD", 1.0, "Lalitpur", "redeem-1")
        repository.createDepositRequestCallable(2500.0, "Bank Transfer", "NIC-1", null, "deposit-1")
        repository.createWithdrawalRequestCallable(1500.0, "NIC Asia 0011", null, "withdraw-1")

        // Each entry holds the NPR that moved: the gross of a buy (1% fee), the net of a sell (1% fee), coin + making +
        // delivery, 5% handling + delivery of a redemption; deposits and withdrawals wait for the admins.
        val ledger = firestore.collection("transactions").get().result.documents.map {
            // Each ledger document becomes one row of type, status, NPR amount and grams, which is
            // compared below.
            listOf(it.getString("transactionType"), it.getString("status"), it.get("nprAmount"), it.get("grams"))
        }
        // In the buy, 10000 NPR less a 1% fee of 100 leaves 9900 NPR, which buys 9900 / 10000 =
        // 0.99 g. In the sell, 0.5 g × 9000 = 4500 NPR, less a 1% fee of 45, gives 4455 NPR.
        assertEquals(setOf(listOf("BUY", "Completed", 10_000.0, 0.99), listOf("SELL", "Completed", 4455.0, 0.5),
            listOf("BUY_PHYSICAL", "Completed", 10_850.0, 1.0), listOf("REDEEM", "Completed", 800.0, 1.0),
            listOf("DEPOSIT", "Pending", 2500.0, 0.0), listOf("WITHDRAW", "Pending", 1500.0, 0.0)), ledger.toSet())
        // The size check catches a duplicate entry, such as a second BUY from the replay, which
        // the set comparison alone would hide.
        assertEquals(6, ledger.size)
        val maya = users.document("9800000007").get().result
        // 50000 − 10000 + 4455 − 10850 − 800 = 32805. The deposit adds nothing yet, and the
        // withdrawal only moves 1500 into reservedNpr.
        assertEquals(listOf(32_805.0, 1500.0), listOf(maya.get("nprBalance"), maya.get("reservedNpr")))
        // 1.0 + 0.99 − 0.5 − 1.0 redeemed = 0.49. The coin order does not touch the gram balance.
        assertEquals(0.49, gold("9800000007"), 1e-9)
    }
}
