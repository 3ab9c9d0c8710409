/*
 * Runs admin actions of the bullion app through BullionViewModel and the admin screens' top-level
 * functions, then reads each result back where a customer would find it: Firestore documents, the
 * local AppDatabase through its DAO, or the view model's state flows. JUnit makes a new instance
 * for each test, so each test gets its own ViewModelStore. Firebase Auth, Firestore and the local
 * database are reset before each test, and after it the store is cleared and the database
 * forgotten. Asynchronous work is awaited with eventually, which keeps idling Robolectric's main
 * looper, and with outcome, which turns a call that reports through a callback into a returned
 * value.
 */
package com.example

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.SupportTicket
import com.example.data.model.RedemptionOrder
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.screens.createStaffAccount
import com.example.ui.screens.loadPlatformConfig
import com.example.ui.screens.publishLegalPolicy
import com.example.ui.screens.resetStaffPassword
import com.example.ui.screens.saveStaffEdits
import com.example.ui.screens.saveMaintenanceMode
import com.example.ui.viewmodel.BullionViewModel
import com.example.ui.viewmodel.saveNewInventoryItem
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The admin panel's part 2, called as its sections call it, checked on what the customer sees. */
@RunWith(RobolectricTestRunner::class)
class AdminPart2Test {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * viewModel() asks this store on every call, so repeated calls within one test return the same
     * BullionViewModel, and close() clearing the store clears that view model after the test.
     */
    private val store = ViewModelStore()
    /**
     * The customer whose documents, profile, tickets and orders the tests seed and then read back.
     */
    private val customer = "9800000031"

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        db.resetForTests()
        forgetDatabase()
    }

    @After
    fun close() {
        store.clear()
        forgetDatabase()
    }

    /**
     * AndroidViewModelFactory constructs BullionViewModel with the test Application, and the
     * provider caches it in store.
     */
    private fun viewModel() = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[BullionViewModel::class.java]

    /**
     * Polls up to 200 times. Each round idles the main looper so posted work runs, reads, and
     * returns the value once done accepts it, else sleeps 25 ms, about five seconds of sleeping in
     * all. When the rounds run out it returns one last read without checking it, so the caller's
     * assertion fails on that value.
     */
    private fun <T> eventually(read: () -> T, done: (T) -> Boolean): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read().let { if (done(it)) return it }
            Thread.sleep(25)
        }
        return read()
    }

    /**
     * The call is handed a setter for result, then the result is awaited until it is non-null; a
     * callback made synchronously is seen on the first poll. If nothing arrives within
     * eventually's rounds, the null becomes an AssertionError.
     */
    private fun <T : Any> outcome(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        return eventually({ result }, { it != null }) ?: throw AssertionError("no result reported")
    }

    /**
     * Creates the admin account and signs it in. Because .result is read at once, the test relies
     * on the returned task being already complete.
     */
    private fun signInAdmin() {
        FirebaseAuth.getInstance().addAccount("admin@bullion.example", "admin-secret")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@bullion.example", "admin-secret").result
    }

    /**
     * Two accepted updates give the rate history two entries. The refused zero rate must add none,
     * which is why the history is awaited at exactly size 2.
     */
    @Test
    fun aNewGoldRateReachesTheCustomerPricesAndTheRateHistory_andZeroRatesAreRefused() {
        val vm = viewModel()
        assertTrue(runBlocking { vm.updateMetalPrice("GOLD_24K", 190000.0, 185000.0, "Opening") }.isSuccess)
        assertTrue(runBlocking { vm.updateMetalPrice("GOLD_24K", 200000.0, 195000.0, "Budget day") }.isSuccess)
        // A 0.0 buy rate makes the result a failure, and the 195000 sell rate from the second
        // update must stay in place.
        assertFalse(runBlocking { vm.updateMetalPrice("GOLD_24K", 0.0, 195000.0, "typo") }.isSuccess)

        val gold = eventually({ vm.metalPrices.value.firstOrNull { it.id == "GOLD_24K" } }, { it?.sellPricePerTola == 195000.0 })!!
        // The per-gram price is the per-tola sell rate divided by 11.664: 195000 / 11.664 ≈
        // 16718.11, checked to within 1e-6.
        assertEquals(195000.0 / 11.664, gold.effectiveSellPricePerGram(), 1e-6)
        val history = eventually({ vm.allRateHistory.value }, { it.size == 2 })
        // The latest entry by timestamp is the second update, and its oldSellRate carries the sell
        // rate it replaced, 185000 from the first update.
        val latest = history.maxBy { it.timestamp }
        assertEquals(listOf("Budget day", 200000.0, 195000.0, 185000.0), listOf(latest.note, latest.buyRate, latest.sellRate, latest.oldSellRate))
    }

    @Test
    fun aNewProductShowsInTheCustomersShop() {
        val vm = viewModel()
        // runBlocking waits for the suspend call. The item must then appear in allInventoryItems
        // with the given name, a stock of 5, and a status of ACTIVE, which the call does not pass
        // in.
        runBlocking { vm.saveNewInventoryItem("PRD_1", "10 g Gold Bar", "GOLD", 10.0, 5) }
        val item = eventually({ vm.allInventoryItems.value.firstOrNull { it.id == "PRD_1" } }, { it != null })!!
        assertEquals(listOf("10 g Gold Bar", 5, "ACTIVE"), listOf(item.name, item.stockLevel, item.status))
    }

    @Test
    fun approvingAnEarlyClosureReleasesTheVault_butOnlyForAnAdmin() {
        // The customer starts with 1.0 g held and 10.0 g locked, so approval should leave 1.0 + 10
        // × (1 − 0.02) = 10.8 g.
        db.collection("users").document(customer).set(mapOf("phoneNumber" to customer, "fullName" to "Asha", "userId" to "10000031",
            "firebaseUid" to "uid-asha", "accountStatus" to "ACTIVE", "goldBalanceGrams" to 1.0, "lockedGoldGrams" to 10.0))
        // A maturity one day ahead (86 400 000 ms) keeps the vault inside its term, so the closure
        // counts as early and the 2% penalty applies.
        db.collection("vaults").document("V1").set(mapOf("id" to "V1", "phoneNumber" to customer, "firebaseUid" to "uid-asha", "metalType" to "GOLD",
            "lockedAmountGrams" to 10.0, "status" to "PENDING_CLOSURE", "earlyWithdrawalPenaltyPercent" to 2.0,
            "maturityDateMillis" to System.currentTimeMillis() + 86_400_000L))
        val vm = viewModel()
        // Each call of approve starts a new approval of V1 and waits for its (ok, message) report.
        fun approve() = outcome<Pair<Boolean, String?>> { done -> vm.approveEarlyClosure("V1") { ok, msg -> done(ok to msg) } }

        // An anonymous user is refused, and the vault must stay PENDING_CLOSURE, so a refusal
        // writes nothing.
        FirebaseAuth.getInstance().signInAnonymously().result
        assertFalse(approve().first)
        assertEquals("PENDING_CLOSURE", db.collection("vaults").document("V1").get().result.getString("status"))

        // Signing out first lets the admin's sign-in replace the anonymous user before the same
        // vault is approved again.
        FirebaseAuth.getInstance().signOut()
        signInAdmin()
        assertEquals(true to "Early closure was completed by the secure server.", approve())
        assertEquals("CLOSED_EARLY", db.collection("vaults").document("V1").get().result.getString("status"))
        // 10 g less the 2% penalty comes back to the customer's holdings.
        assertEquals(10.8, (db.collection("users").document(customer).get().result.get("goldBalanceGrams") as Number).toDouble(), 1e-9)
    }

    @Test
    fun anAnnouncementReachesTheCustomersHomeAndNotifications() {
        // The customer has a local profile before the announcement is created, and the
        // notification check below reads that customer's notifications.
        runBlocking { AppDatabase.getInstance(app).bullionDao().insertUserProfile(UserProfile(phoneNumber = customer, fullName = "Asha")) }
        val vm = viewModel()
        // The start time is one second before now, and the test expects the pinned OFFER
        // announcement on the home list straight away.
        vm.createAnnouncement("Tihar offer", "No making charge this week.", "OFFER", true, System.currentTimeMillis() - 1000, 0L)

        val ann = eventually({ vm.homeAnnouncements.value.firstOrNull() }, { it != null })!!
        assertEquals(listOf("Tihar offer", "No making charge this week.", true), listOf(ann.title, ann.content, ann.isPinned))
        // Each polling round reads the notifications with runBlocking and takes the flow's first
        // emission, until one notification exists.
        val notes = eventually({ runBlocking { vm.repository.getNotificationsForUser(customer).first() } }, { it.isNotEmpty() })
        assertEquals("Tihar offer", notes.single().title)

        // Deleting the announcement must empty the home list again.
        vm.deleteAnnouncement(ann)
        assertTrue(eventually({ vm.homeAnnouncements.value }, { it.isEmpty() }).isEmpty())
    }

    @Test
    fun maintenanceModeTurnedOnIsReadByTheSignInGate() {
        val vm = viewModel()
        // These stand for the screen's two toggles; saving maintenance mode also passes the
        // registration state, still true.
        val maintenance = mutableStateOf(false)
        val registration = mutableStateOf(true)
        runBlocking { saveMaintenanceMode(true, db, "Admin", vm, app, maintenance, registration) }

        // The gate's own read, as MainAppEntry makes it at start.
        val gateMaintenance = mutableStateOf(false)
        val gateRegistration = mutableStateOf(false)
        // Fresh states, both false, are filled only from what loadPlatformConfig reads from
        // Firestore. Both turning true shows that the save wrote maintenance on and the
        // registration value true.
        runBlocking { loadPlatformConfig(db, mutableStateOf(false), gateMaintenance, gateRegistration) }
        assertEquals(true to true, gateMaintenance.value to gateRegistration.value)
    }

    @Test
    fun aStaffAccountCreatedHereCanSignIn() {
        val vm = viewModel()
        val phone = mutableStateOf("9800000077")
        val password = mutableStateOf("temp-pass-1")
        val saving = mutableStateOf(true)
        // The view model's createAccountByAdmin is passed in as a lambda. Dispatchers.Unconfined
        // runs launched coroutines on the calling thread until their first suspension. saving
        // starts true, so the check below shows that the save finished.
        runBlocking {
            createStaffAccount(
                { r, p, e, pw, n, b, m -> vm.createAccountByAdmin(r, p, e, pw, n, b, m) }, db, app, phone, mutableStateOf("ram@example.com"), password,
                mutableStateOf("Ram Staff"), mutableStateOf("SUPPORT"), mutableStateOf("Operations"), { _, _, _, _ -> }, "Admin",
                mutableStateOf(true), CoroutineScope(Dispatchers.Unconfined), mutableStateOf(false), emptyList(),
                mutableStateOf(emptyList()), mutableStateOf(emptyList()), mutableStateOf(emptyMap()), saving
            )
        }
        assertFalse(saving.value)
        assertEquals("SUPPORT", db.collection("staff").document("9800000077").get().result.getString("role"))
        // The stored local password differs from the one entered, yet signing in with the entered
        // one succeeds, so the profile does not keep the plain text.
        assertNotEquals("temp-pass-1", runBlocking { AppDatabase.getInstance(app).bullionDao().getUserProfileDirect("9800000077") }!!.password)
        assertTrue(runBlocking { vm.loginWithPassword("9800000077", "temp-pass-1") }.isSuccess)
        // A successful sign-in also sets loggedInUserPhone to the staff phone.
        assertEquals("9800000077", vm.loggedInUserPhone.value)
    }

    @Test
    fun aStaffMemberWithoutACustomerProfileIsEditedHere_butTheirPasswordResetIsRefused() {
        val vm = viewModel()
        // Only a staff document is seeded for this phone; no users document exists.
        val staff = mapOf<String, Any>("phoneNumber" to "9800000078", "fullName" to "Hari Staff", "role" to "SUPPORT", "department" to "Operations")
        db.collection("staff").document("9800000078").set(staff)
        // Each call makes a new state holding the staff map, so the edit and the reset each get
        // their own dialog plus a second, separate one.
        fun dialog() = mutableStateOf<Map<String, Any>?>(staff)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val audits = mutableListOf<String>()
        // Keeps only the action text of each audit entry.
        val onLog: (String, String, String, String) -> Unit = { _, action, _, _ -> audits += action }

        // The edit is saved and its dialog closes, though no users document mirrors the staff member.
        val editDialog = dialog()
        runBlocking {
            saveStaffEdits(db, "9800000078", staff, app, mutableStateOf("Hari Staff"), mutableStateOf("hari@example.com"), mutableStateOf("FINANCE"),
                mutableStateOf("Operations"), onLog, "Admin", editDialog, dialog(), scope, mutableStateOf(false), emptyList(),
                mutableStateOf(emptyList()), mutableStateOf(emptyList()), mutableStateOf(emptyMap()), mutableStateOf(true))
        }
        // The role goes from SUPPORT to FINANCE in the staff document, and the edit dialog is set
        // to null, which the test treats as closed.
        assertEquals("FINANCE", db.collection("staff").document("9800000078").get().result.getString("role"))
        assertEquals(null, editDialog.value)

        // Without a profile there is no password to reset: its dialog stays open and no reset is recorded.
        val resetDialog = dialog()
        runBlocking {
            resetStaffPassword(vm::resetUserPassword, "9800000078", db, app, mutableStateOf("new-pass-1"), mutableStateOf("Forgot"), onLog, "Admin",
                resetDialog, dialog(), scope, mutableStateOf(false), emptyList(), mutableStateOf(emptyList()), mutableStateOf(emptyList()),
                mutableStateOf(emptyMap()), mutableStateOf(true))
        }
        // The reset call, vm::resetUserPassword, leaves its dialog holding the staff map and adds
        // no audit action, so audits still holds only the edit's entry.
        assertEquals(staff, resetDialog.value)
        assertEquals(listOf("Edited Staff Profile: 9800000078"), audits)
    }

    @Test
    fun approvingAPendingSmartSaverPlanMakesItActive_andRejectingDoesNot() {
        val dao = AppDatabase.getInstance(app).bullionDao()
        // Both plans start as PENDING_APPROVAL locally; only SIP1 also has a smart_saver_plans
        // document in Firestore.
        fun plan(id: String) = VaultItem(id = id, phoneNumber = customer, metalType = "GOLD", vaultType = "Smart Saver", isSip = true, status = "PENDING_APPROVAL")
        runBlocking { dao.insertVaultItem(plan("SIP1")); dao.insertVaultItem(plan("SIP2")) }
        db.collection("smart_saver_plans").document("SIP1").set(mapOf("planId" to "SIP1", "status" to "PENDING_APPROVAL", "customerPhone" to customer))
        val vm = viewModel()
        // Routes to approvePendingSip or rejectPendingSip and waits for its (ok, message) report.
        fun decide(approve: Boolean, id: String) = outcome<Pair<Boolean, String>> { done ->
            if (approve) vm.approvePendingSip(id) { ok, msg -> done(ok to msg) } else vm.rejectPendingSip(id) { ok, msg -> done(ok to msg) }
        }

        assertEquals(true to "Smart Saver plan approved.", decide(true, "SIP1"))
        assertEquals(true to "Smart Saver plan rejected.", decide(false, "SIP2"))
        // A plan already decided is not decided again.
        assertFalse(decide(true, "SIP2").first)
        assertEquals(listOf("ACTIVE", "REJECTED"), runBlocking { listOf(dao.getVaultByIdDirect("SIP1")!!.status, dao.getVaultByIdDirect("SIP2")!!.status) })
        // No vaults document was seeded for SIP1, so this status must have been written by the
        // approval.
        assertEquals("ACTIVE", db.collection("vaults").document("SIP1").get().result.getString("status"))
        assertEquals("ACTIVE", db.collection("smart_saver_plans").document("SIP1").get().result.getString("status"))
        val notes = runBlocking { vm.repository.getNotificationsForUser(customer).first() }.map { it.title }
        // The titles are compared as a set, so the order of the two notifications does not matter.
        assertEquals(setOf("Smart Saver Approved", "Smart Saver Rejected"), notes.toSet())
    }

    @Test
    fun aSupportReplyFromTheInboxReachesTheCustomersTicket() {
        val vm = viewModel()
        runBlocking {
            vm.repository.insertSupportTicket(SupportTicket("TKT-1", customer, "Asha", "WALLET", "Deposit missing", "OPEN", lastMessageText = "Where is it?", lastMessageTime = 1L))
        }
        // In admin mode the message goes out as the admin, so its sender phone reads "ADMIN"
        // rather than the customer's number.
        vm.setAdminMode(true)
        vm.sendSupportMessage("TKT-1", "Credited now.", "TEXT", null, "MeroGold Support")

        val reply = eventually({ runBlocking { vm.getSupportMessagesForTicket("TKT-1").first() } }, { it.isNotEmpty() }).single()
        assertEquals("ADMIN" to "Credited now.", reply.senderPhone to reply.text)
        // The ticket is awaited until lastMessageTime passes the seeded 1L; its lastMessageText
        // must then be the reply.
        assertEquals("Credited now.", eventually({ runBlocking { vm.repository.getSupportTicketsForUser(customer).first() }.single() }, { it.lastMessageTime > 1L }).lastMessageText)
    }

    @Test
    fun anOrderShippedHereShowsItsTrackingToTheCustomer() {
        runBlocking { AppDatabase.getInstance(app).bullionDao().insertRedemptionOrder(RedemptionOrder(id = 7, phoneNumber = customer, orderStatus = "Approved", status = "APPROVED")) }
        val vm = viewModel()
        // The order is awaited in allRedemptionOrders before the update is called.
        eventually({ vm.allRedemptionOrders.value }, { it.isNotEmpty() })
        // The id is passed as the string "7". The label Shipped must turn into status DISPATCHED,
        // while orderStatus keeps Shipped and the tracking number is stored.
        vm.updateRedemptionStatus("7", "Shipped", "TRK-42", "Sent by courier")

        val order = eventually({ vm.allRedemptionOrders.value.single() }, { it.status == "DISPATCHED" })
        assertEquals(listOf("DISPATCHED", "Shipped", "TRK-42"), listOf(order.status, order.orderStatus, order.trackingNumber))
    }

    @Test
    fun aLegalPagePublishedHereIsReadByTheCustomer_andItsRevisionIsLogged() {
        val vm = viewModel()
        val audits = mutableStateOf<List<Map<String, Any>>>(emptyList())
        val original = mutableStateOf("1.0")
        runBlocking {
            // The audit callback wraps the suspend logAuditAction in runBlocking so that it can be
            // passed as a plain function. The version moves from the original 1.0 to 1.1.
            publishLegalPolicy({ a, b, c, d -> runBlocking { vm.logAuditAction(a, b, c, d) } }, app, mutableStateOf(false), mutableStateOf("terms" to "Terms and Conditions"),
                mutableStateOf("Gold is held in insured vaults."), mutableStateOf("1.1"), mutableStateOf("2025-01-01"), mutableStateOf("Admin"), original,
                CoroutineScope(Dispatchers.Unconfined), mutableStateOf(false), audits)
        }
        // The customer's profile lists every legal page by title and content.
        val page = db.collection("legalPages").get().result.documents.single()
        assertEquals("Terms and Conditions" to "Gold is held in insured vaults.", page.getString("title") to page.getString("content"))
        // One audit entry records the change from 1.0 to 1.1, and the original-version state is
        // moved on to 1.1 after publishing.
        assertEquals(listOf("1.0", "1.1"), audits.value.single().let { listOf(it["oldVersion"], it["newVersion"]) })
        assertEquals("1.1", original.value)
    }
}
