package com.example

import android.content.Context
import android.content.pm.PackageManager
import android.media.SoundPool
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.UserProfile
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start path as a customer meets it: splash, onboarding, sign-in or registration, home, sign-out. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        FirebaseFirestore.getInstance().resetForTests()
        forgetDatabase()
        forgetViewModelFactory()
        forgetAudioEngine()
    }

    @After
    fun close() = forgetDatabase()

    // The process-wide database of an earlier test would point at another test's files.
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(label: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)

    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    private fun signIn(phone: String, password: String) {
        type("Mobile number", phone)
        type("Password", password)
        rule.onNodeWithText("Sign In").performScrollTo().performClick()
    }

    private fun register(referralCode: String = "", reaches: String = "Namaste, Asha Gurung") {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Skip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("onboarding_skip").performClick()
        waitForText("Sign in to MeroGold")

        rule.onNodeWithText("New to MeroGold? Create an account").performScrollTo().performClick()
        type("Full name", "Asha Gurung")
        type("Email", "asha@mail.example")
        type("Mobile number", "9812345678")
        type("Password", "gold-1234")
        if (referralCode.isNotEmpty()) type("Referral code (optional)", referralCode)
        rule.onNodeWithText("Send Verification Code").performScrollTo().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitForText("SMS verification code")
        val code = FirebaseAuth.getInstance().smsCodeSentTo("+9779812345678")
        assertNotNull(code)
        type("SMS verification code", code!!)
        rule.onNodeWithText("Verify & Create Account").performScrollTo().performClick()
        waitForText(reaches)
    }

    private fun onboarded() =
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()

    @Test
    fun firstStartPassesOnboardingToSignIn_andRegistrationWithTheSmsCodeReachesHome() {
        start().use {
            register()
            rule.onAllNodesWithText("0.0000 g", useUnmergedTree = true).assertCountEquals(2)
            // The profile keeps a hash of the password, not the password.
            assertNotEquals("gold-1234", runBlocking { AppDatabase.getInstance(context).bullionDao().getUserProfileDirect("9812345678") }!!.password)
        }
        // Onboarding is shown once only.
        start().use { waitForText("Namaste, Asha Gurung") }
    }

    @Test
    fun signInRefusesAWrongPassword_showsTheBalances_andTheSessionLastsUntilSignOut() {
        onboarded()
        runBlocking {
            AppDatabase.getInstance(context).bullionDao().insertUserProfile(
                UserProfile(phoneNumber = "9800000001", password = "secret-99", fullName = "Bikash Rai",
                    nprBalance = 5000.0, goldBalanceGrams = 1.5, silverBalanceGrams = 20.0)
            )
        }
        // The server's copy of the profile (the password stays on the device).
        FirebaseFirestore.getInstance().collection("users").document("9800000001").set(mapOf("phoneNumber" to "9800000001",
            "fullName" to "Bikash Rai", "nprBalance" to 5000.0, "goldBalanceGrams" to 1.5, "silverBalanceGrams" to 20.0))
        start().use {
            waitForText("Sign in to MeroGold")
            signIn("9800000001", "wrong-pass")
            waitForText(BullionViewModel.WRONG_CREDENTIALS)

            rule.onNode(hasSetTextAction() and hasText("Password")).performTextReplacement("secret-99")
            rule.onNodeWithText("Sign In").performScrollTo().performClick()
            waitForText("Namaste, Bikash Rai")
            rule.onNodeWithText("1.5000 g").assertExists()
            rule.onNodeWithText("20.0000 g").assertExists()
            rule.onNodeWithText("Rs. 5,000.00").assertExists()
        }
        // A second start restores the session; signing out ends it.
        start().use {
            waitForText("Namaste, Bikash Rai")
            rule.onNodeWithText("Sign out").performClick()
            waitForText("Sign in to MeroGold")
        }
        start().use { waitForText("Sign in to MeroGold") }
    }

    @Test
    fun aFreshRegistrationFollowsTheServersProfile_likeAnAdminsKycApprovalAndCredit() {
        start().use {
            register()
            FirebaseFirestore.getInstance().collection("users").document("9812345678")
                .set(mapOf("kycStatus" to "APPROVED", "nprBalance" to 2500.0), SetOptions.merge())
            waitForText("KYC: APPROVED")
            waitForText("Rs. 2,500.00")
        }
    }

    @Test
    fun aDepositApprovedWhileSignedOutIsStillCreditedAfterTheNextSignIn() {
        onboarded()
        val phone = "9800000001"
        // The device keeps the profile as it was at sign-out; the admin credited Rs. 2,500 since.
        runBlocking {
            AppDatabase.getInstance(context).bullionDao().insertUserProfile(
                UserProfile(phoneNumber = phone, password = "secret-99", fullName = "Bikash Rai", firebaseUid = "earlier-session",
                    referralCode = "MG123456")
            )
        }
        val doc = FirebaseFirestore.getInstance().collection("users").document(phone)
        doc.set(mapOf("phoneNumber" to phone, "fullName" to "Bikash Rai", "firebaseUid" to "earlier-session", "referralCode" to "MG123456",
            "nprBalance" to 2500.0))
        start().use {
            waitForText("Sign in to MeroGold")
            signIn(phone, "secret-99")
            waitForText("Namaste, Bikash Rai")
            rule.waitUntil(10_000) { doc.get().result.getString("firebaseUid") == FirebaseAuth.getInstance().currentUser?.uid }
            waitForText("Rs. 2,500.00")
            assertEquals(2500.0, doc.get().result.get("nprBalance"))
        }
    }

    @Test
    fun onboardingShowsItsPagesAndButtons_andTheDialogWhenNotificationsAreRefused() {
        start().use { scenario ->
            waitForText("Nepal's 1st Digital Gold & Silver")
            for (title in listOf("Buy and Sell Gold & Silver", "Convert Digital Holdings", "Secure Vault Storage")) {
                rule.onNodeWithText("Next").performClick()
                waitForText(title)
            }
            rule.onNodeWithText("Continue").performClick()
            waitForText("Stay Informed In-Time")
            rule.onNodeWithText("Market Fluctuations: Real-time price alerts on gold/silver.").assertExists()
            rule.onNodeWithText("Maybe Later / Skip").assertExists()
            rule.onNodeWithText("Enable Notifications").performClick()
            scenario.onActivity {
                val request = shadowOf(it).lastRequestedPermission
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            waitForText("Notifications Disabled")
            rule.onNodeWithText("Retry").assertExists()
            rule.onNodeWithText("Continue Without Alerts").performClick()
            waitForText("Sign in to MeroGold")
        }
    }

    @Test
    fun theStartupTonePlaysOnceTheEngineHasLoadedIt_andOnlyOnce() {
        val tone = { name: String -> File(context.cacheDir, "merogold_audio_$name.wav").absolutePath }
        val pool = start().use {
            waitForText("Skip")
            val engine = MeroGoldAudioEngine.getInstance(context)
            val pool = shadowOf(MeroGoldAudioEngine::class.java.getDeclaredField("soundPool").run { isAccessible = true; get(engine) as SoundPool })
            // Robolectric's SoundPool reports a load when told: once the last sound is loading, the tone's ID is stored.
            rule.waitUntil(10_000) { runCatching { pool.notifyPathLoaded(tone("DEPOSIT_APPROVED"), true) }.isSuccess }
            pool.notifyPathLoaded(tone("STARTUP"), true)
            assertEquals(1, pool.getPathPlaybacks(tone("STARTUP")).size)
            pool
        }
        // A second start in the same process does not play it again.
        start().use { waitForText("Skip") }
        assertEquals(1, pool.getPathPlaybacks(tone("STARTUP")).size)
    }

    @Test
    fun aReferralCodeIsCheckedAtRegistration_theRegistrationFinishesAfterHomeHasShown_andTheReferrerSeesTheFriendWhereverSheSignsIn() {
        val sita = "9800000005"
        val users = FirebaseFirestore.getInstance().collection("users")
        users.document(sita).set(mapOf("phoneNumber" to sita, "fullName" to "Sita Karki", "referralCode" to "MG555555"))
        start().use {
            register(referralCode = "MG000000", reaches = "Referral code MG000000 was not found")
            rule.onNode(hasSetTextAction() and hasText("Referral code (optional)")).performTextReplacement("mg555555")
            // As on a slow phone: the database work after the session starts ends only once home has replaced the sign-in screen.
            val released = CountDownLatch(1)
            val prefs = context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE)
            ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
                override fun executeOnDiskIO(runnable: Runnable) =
                    super.executeOnDiskIO { if (prefs.contains("session_phone")) released.await(); runnable.run() }
            })
            try {
                rule.onNodeWithText("Verify & Create Account").performScrollTo().performClick()
                rule.waitUntil(10_000) { rule.onAllNodesWithText("Verify & Create Account").fetchSemanticsNodes().isEmpty() }
            } finally {
                released.countDown()
                ArchTaskExecutor.getInstance().setDelegate(null)
            }
            waitForText("Namaste, Asha Gurung")
            rule.waitUntil(10_000) {
                users.document("9812345678").get().result.getString("referredBy") == sita &&
                    users.document("9812345678").collection("devices").get().result.documents.isNotEmpty()
            }
            rule.onNodeWithText("Sign out").performClick()
            waitForText("Sign in to MeroGold")
        }
        // Sita signs in on her own phone, which has not seen the registration.
        runBlocking {
            AppDatabase.getInstance(context).bullionDao().run {
                clearAllReferrals()
                insertUserProfile(UserProfile(phoneNumber = sita, password = "secret-99", fullName = "Sita Karki", referralCode = "MG555555"))
            }
        }
        start().use {
            waitForText("Sign in to MeroGold")
            signIn(sita, "secret-99")
            waitForText("Namaste, Sita Karki")
            rule.onNodeWithText("Rewards").performClick()
            waitForText("1 friends referred")
            waitForText("Asha Gurung · PENDING")
        }
    }

    @Test
    fun signInRegistersTheDeviceWithThePushTokenFirebaseMessagingHolds() {
        onboarded()
        // Firebase Messaging as on a device that was given a token: its store holds one for this app version.
        val firebase = FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1234567890:android:0a1b2c3d")
            .setApiKey("AIzaSyTestKeyForRobolectric000000000000").setProjectId("merogold-test").setGcmSenderId("1234567890").build())
        try {
            File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
            @Suppress("DEPRECATION") val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|1234567890|*",
                JSONObject(mapOf("token" to "fcm-token-1", "appVersion" to version, "timestamp" to System.currentTimeMillis())).toString()).commit()
            val phone = "9800000001"
            runBlocking {
                AppDatabase.getInstance(context).bullionDao()
                    .insertUserProfile(UserProfile(phoneNumber = phone, password = "secret-99", fullName = "Bikash Rai", referralCode = "MG123456"))
            }
            val doc = FirebaseFirestore.getInstance().collection("users").document(phone)
            doc.set(mapOf("phoneNumber" to phone, "fullName" to "Bikash Rai", "referralCode" to "MG123456"))
            start().use {
                waitForText("Sign in to MeroGold")
                signIn(phone, "secret-99")
                waitForText("Namaste, Bikash Rai")
                rule.waitUntil(10_000) { doc.collection("devices").get().result.documents.any { it.getString("fcmToken") == "fcm-token-1" } }
            }
        } finally {
            firebase.delete()
        }
    }

    @Test
    fun aStaffMemberTheDeskSuspendedIsRefusedAtSignIn() {
        onboarded()
        val phone = "9800000077"
        runBlocking {
            AppDatabase.getInstance(context).bullionDao().insertUserProfile(UserProfile(phoneNumber = phone, password = "staff-pass",
                fullName = "Ram Shrestha", roleType = "STAFF", referralCode = "MG777777"))
        }
        // The staff desk's Suspend writes the status on the server.
        FirebaseFirestore.getInstance().collection("users").document(phone).set(mapOf("phoneNumber" to phone, "fullName" to "Ram Shrestha",
            "roleType" to "STAFF", "referralCode" to "MG777777", "accountStatus" to "SUSPENDED"))
        start().use {
            waitForText("Sign in to MeroGold")
            signIn(phone, "staff-pass")
            waitForText("This account is suspended. Please contact the administrator.")
        }
    }
}
