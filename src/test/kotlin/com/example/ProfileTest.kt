/*
 * Launches MainActivity with ActivityScenario, signs the seeded customer in and opens the profile
 * from the home screen's KYC line. The tests then cover saved details, personal, business and
 * corporate KYC uploads, password change, support tickets and fingerprint sign-in. Before each
 * test, auth, Firestore, the local database and the view-model factory are reset, onboarding is
 * marked done, and the customer is written both locally and to Firestore. After each test, the
 * database and factory are forgotten again. Gallery picks are answered through Robolectric's
 * shadow activity with PNG files drawn here. Native graphics mode gives those bitmaps real pixels,
 * and the blurriness test depends on them.
 */
package com.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.biometric.BiometricPrompt
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The profile screen as a signed-in customer reaches it from the home screen's KYC line. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    /**
     * An empty compose rule, because each test launches its own activity with ActivityScenario.
     * That lets a test close a scenario and launch a fresh one to check what persisted.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use reaches the database through getInstance again after forgetDatabase.
     */
    private val dao get() = AppDatabase.getInstance(context).bullionDao()

    @Before
    fun reset() {
        FirebaseAuth.getInstance().resetForTests()
        FirebaseFirestore.getInstance().resetForTests()
        forgetDatabase()
        forgetViewModelFactory()
        // commit stores the flag synchronously, before any activity is launched.
        context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
        // The same customer goes into the local database and, keyed by PHONE, into Firestore's
        // users collection.
        runBlocking { dao.insertUserProfile(UserProfile(phoneNumber = PHONE, password = "secret-99", fullName = "Bikash Rai")) }
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(mapOf("phoneNumber" to PHONE, "fullName" to "Bikash Rai"))
    }

    @After
    fun close() {
        forgetDatabase()
        forgetViewModelFactory()
    }

    /**
     * Each poll first runs the tasks queued on the main looper, such as delivered activity
     * results, before the semantics tree is searched.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Matches the editable node that also shows this label text.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Scrolls first, since many targets sit below the first screen of the long profile form.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun signIn(password: String) {
        waitForText("Sign in to MeroGold")
        // Text is replaced rather than typed, so a field still holding an earlier attempt ends up
        // with exactly this value.
        field("Mobile number").performTextReplacement(PHONE)
        field("Password").performTextReplacement(password)
        rule.onNodeWithText("Sign In").performClick()
    }

    /**
     * The scenario is returned so the caller can close it with use and pick can reach its
     * activity.
     */
    private fun openProfile(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        signIn("secret-99")
        waitForText("Namaste, Bikash Rai")
        // The home screen line starting with "KYC:" opens the profile.
        rule.onNodeWithText("KYC:", substring = true).performClick()
        waitForText("My Profile")
    }

    // Answers the gallery picker that the button with this tag opens with an image of the given pixels.
    private fun pick(scenario: ActivityScenario<MainActivity>, tag: String, pixel: () -> Int) = pick(scenario, tag, Uri.fromFile(image(tag, pixel)))

    /**
     * The click starts the picker for a result. The shadow takes that pending request and answers
     * it with RESULT_OK and the uri as data, as a gallery would.
     */
    private fun pick(scenario: ActivityScenario<MainActivity>, tag: String, uri: Uri) {
        rule.onNodeWithTag(tag).performScrollTo().performClick()
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    /**
     * Draws a 120 by 120 ARGB bitmap, calling pixel() once per pixel, and saves it as a lossless
     * PNG named after the tag in the cache directory. A constant colour gives a flat image; noisy
     * gives random detail.
     */
    private fun image(name: String, pixel: () -> Int): File {
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        for (x in 0 until 120) for (y in 0 until 120) bitmap.setPixel(x, y, pixel())
        return File(context.cacheDir, "$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /**
     * A fresh random colour for every pixel: images drawn with it pass the quality check, while a
     * flat grey one is refused as blurry.
     */
    private val noisy = { Color.rgb(Random.nextInt(256), Random.nextInt(256), Random.nextInt(256)) }

    /**
     * Waits until exactly count nodes read Upload Complete, one per finished document.
     */
    private fun completeUploads(count: Int) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Upload Complete")).fetchSemanticsNodes().size == count }

    @Test
    fun editedDetailsPersist() {
        openProfile().use {
            field("Full name").performTextReplacement("Bikash Rai Sharma")
            field("Current address").performTextReplacement("Lalitpur")
            click("Save details")
            waitForText("Profile details saved.")
        }
        // A second launch, after the first scenario is closed, must greet with the new name, so
        // the save outlived that screen.
        ActivityScenario.launch(MainActivity::class.java).use { waitForText("Namaste, Bikash Rai Sharma") }
        val profile = runBlocking { dao.getUserProfileDirect(PHONE) }!!
        assertEquals("Lalitpur", profile.currentAddress)
        // Saving details must leave the stored password as it was.
        assertEquals("secret-99", profile.password)
    }

    @Test
    fun kycWithThreeImagesIsPending_andABlurryImageIsRefused() {
        openProfile().use { scenario ->
            pick(scenario, "gallery_CITIZENSHIP_FRONT") { Color.GRAY }
            // A flat grey image has no detail, so it is reported as blurry and Submit KYC stays
            // disabled.
            waitForText("blurry")
            rule.onNodeWithText("Submit KYC").performScrollTo().assertIsNotEnabled()

            // Noisy images fill the front, back and selfie slots, and this front image replaces
            // the refused one.
            listOf("CITIZENSHIP_FRONT", "CITIZENSHIP_BACK", "SELFIE").forEach { pick(scenario, "gallery_$it", noisy) }
            completeUploads(3)
            click("Submit KYC")
            waitForText("Status: PENDING")
        }
        val profile = runBlocking { dao.getUserProfileDirect(PHONE) }!!
        assertEquals("PENDING", profile.kycStatus)
        // All three document URLs must be non-empty on the stored profile.
        assertEquals(3, listOf(profile.citizenshipFrontUrl, profile.citizenshipBackUrl, profile.selfieUrl).count { it.isNotEmpty() })
    }

    @Test
    fun aBusinessKycLeavesThePersonalKycRecordAsItWas() {
        // An approved personal KYC record already sits at kyc/PHONE, and the business submission
        // must leave every field of it unchanged.
        val personal = mapOf("userId" to PHONE, "customerName" to "Bikash Rai", "citizenshipFrontUrl" to "file:///kyc/front.png",
            "status" to "APPROVED", "applicantType" to "PERSONAL")
        val record = FirebaseFirestore.getInstance().collection("kyc").document(PHONE).apply { set(personal) }
        openProfile().use { scenario ->
            click("Business")
            field("Business name").performTextInput("Rai Traders")
            // Six business documents, each picked through its own gallery tag.
            listOf("BIZ_REG", "BIZ_PAN", "BIZ_VAT", "BIZ_LICENSE", "SIGN_CITIZENSHIP", "SIGN_SELFIE").forEach { pick(scenario, "gallery_$it", noisy) }
            completeUploads(6)
            click("Submit business KYC")
            waitForText("Your business KYC has been submitted for verification.")
        }
        assertEquals("PENDING", runBlocking { dao.getUserProfileDirect(PHONE) }!!.businessKycStatus)
        // The whole stored map is compared, so any added, removed or changed field fails the test.
        assertEquals(personal, record.get().result.data)
    }

    @Test
    fun twoDocumentsPickedInQuickSuccessionBothKeepTheirUrls() {
        // The company registration's upload reads its image only once the tax certificate has been picked and uploaded.
        val registration = image("CORP_REG", noisy).readBytes()
        // The bytes behind this content uri come from the supplier below instead of a file, so the
        // test controls when each read returns.
        val slowUri = Uri.parse("content://com.example.test/CORP_REG.png")
        // Released only after the tax certificate's upload has completed.
        val picked = CountDownLatch(1)
        var reads = 0
        // Each open of the uri counts as a read. The second read blocks on the latch for up to 10
        // seconds, holding the registration upload while the tax certificate is picked and
        // uploaded.
        shadowOf(context.contentResolver).registerInputStreamSupplier(slowUri) {
            // The first read is the quality check; the second is the upload's.
            if (++reads == 2) picked.await(10, TimeUnit.SECONDS)
            ByteArrayInputStream(registration)
        }
        openProfile().use { scenario ->
            click("Corporate")
            field("Company name").performTextInput("Rai Holdings")
            pick(scenario, "gallery_CORP_REG", slowUri)
            // Uploading... shows that the registration upload has started, and it is now held at
            // its second read.
            waitForText("Uploading...")
            pick(scenario, "gallery_CORP_TAX", noisy)
            // At this point only the tax certificate has finished.
            completeUploads(1)
            // Lets the registration upload finish after the later pick. The assertions below then
            // check that each URL landed in its own slot.
            picked.countDown()
            listOf("BOARD_RESOLUTION", "REP_ID").forEach { pick(scenario, "gallery_$it", noisy) }
            // Four uploads done: the registration, the tax certificate and the two remaining tags.
            completeUploads(4)
            click("Submit corporate KYC")
            waitForText("Your corporate KYC has been submitted")
        }
        val profile = runBlocking { dao.getUserProfileDirect(PHONE) }!!
        // Each URL must carry its own document's name part. The URL itself serves as the failure
        // message.
        assertTrue(profile.corporateRegUrl, profile.corporateRegUrl.contains("/corp_reg_"))
        assertTrue(profile.corporateTaxCertificateUrl, profile.corporateTaxCertificateUrl.contains("/corp_tax_"))
    }

    @Test
    fun aChangedPasswordSignsInAndTheOldOneNoLongerDoes() {
        openProfile().use {
            field("Current password").performTextInput("secret-99")
            field("New password").performTextInput("gold-5678")
            field("Confirm new password").performTextInput("gold-5678")
            click("Change password")
            waitForText("Password updated successfully!")
            // After the change, the stored password must differ from the new plain text, yet the
            // new password still signs in below.
            assertNotEquals("gold-5678", runBlocking { dao.getUserProfileDirect(PHONE) }!!.password)
            click("Back")
            waitForText("Sign out")
            rule.onNodeWithText("Sign out").performClick()
            // The old password must now fail with the view model's wrong-credentials message.
            signIn("secret-99")
            waitForText(BullionViewModel.WRONG_CREDENTIALS)
            signIn("gold-5678")
            waitForText("Namaste, Bikash Rai")
        }
    }

    @Test
    fun aTicketIsOpenedAndAMessageSentOnItShowsInTheThread() {
        openProfile().use {
            click("Help & Support")
            waitForText("Support & Compliance Center")
            // New Ticket is an icon button, so it is found by its content description.
            rule.onNodeWithContentDescription("New Ticket").performClick()
            waitForText("Open HelpDesk Ticket")
            field("Subject").performTextInput("Vault release delay")
            field("Explanation").performTextInput("My vault has not been released.")
            // The dialog is taller than the test screen, so its button is pressed through its click action.
            rule.onNodeWithText("Create Ticket").performSemanticsAction(SemanticsActions.OnClick)
            // The subject showing in the ticket list confirms the ticket was created. Opening it
            // must show the explanation in the thread.
            waitForText("Vault release delay")
            rule.onNodeWithText("Vault release delay").performClick()
            waitForText("My vault has not been released.")
            rule.onNodeWithTag("ticket_chat_input").performTextInput("Any update?")
            // The sent message must then appear in the same thread.
            rule.onNodeWithContentDescription("Send").performClick()
            waitForText("Any update?")
        }
    }

    @Test
    fun fingerprintSignInFollowsTheProfileSwitch() {
        // Matches the toggle whose sibling carries the fingerprint label, since the switch has no
        // text of its own.
        val fingerprint = isToggleable() and hasAnySibling(hasText("Fingerprint sign-in on this device"))
        openProfile().use { scenario ->
            rule.onNode(fingerprint).performScrollTo().performClick()
            click("Back")
            rule.onNodeWithText("Sign out").performClick()
            // With the switch on, the sign-in screen offers fingerprint sign-in after sign-out.
            waitForText("Sign in with fingerprint")
            // The prompt has no sensor here, so the fingerprint is accepted as the prompt would report it.
            scenario.onActivity {
                // Builds the app's callback with the activity, its lifecycle scope and the
                // activity-scoped view model. It then passes onAuthenticationSucceeded an
                // AuthenticationResult made through its non-public constructor, with no crypto
                // object and the biometric type.
                BiometricAuthCallback(it, it.lifecycleScope, ViewModelProvider(it)[BullionViewModel::class.java])
                    .onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult::class.java
                        .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
                        .apply { isAccessible = true }.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
            }
            waitForText("Namaste, Bikash Rai")
            rule.onNodeWithText("KYC:", substring = true).performClick()
            // A second press turns fingerprint sign-in off again.
            rule.onNode(fingerprint).performScrollTo().performClick()
            click("Back")
            rule.onNodeWithText("Sign out").performClick()
            // With fingerprint off, the customer signs in with the password.
            signIn("secret-99")
            waitForText("Namaste, Bikash Rai")
            rule.onNodeWithText("KYC:", substring = true).performClick()
            click("Back")
            rule.onNodeWithText("Sign out").performClick()
            waitForText("Sign in to MeroGold")
            // After the switch is off, the fingerprint option must be gone from the sign-in
            // screen.
            assertTrue(rule.onAllNodes(hasText("Sign in with fingerprint")).fetchSemanticsNodes().isEmpty())
        }
    }

    private companion object {
        /**
         * Serves as the local profile key, the Firestore users and kyc document id, and the mobile
         * number typed at sign-in.
         */
        const val PHONE = "9800000001"
    }
}
