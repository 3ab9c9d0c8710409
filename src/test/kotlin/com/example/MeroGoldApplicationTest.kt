package com.example

import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Robolectric creates the manifest's application and runs its onCreate before the test; an uncaught error fails it. */
@RunWith(RobolectricTestRunner::class)
class MeroGoldApplicationTest {
    @Test
    fun applicationStartsAndInstallsAppCheck() {
        assertTrue(RuntimeEnvironment.getApplication() is MeroGoldApplication)
        // The last step of onCreate: reached only when the Firebase setup before it did not end the start.
        assertTrue(FirebaseAppCheck.getInstance().installedProviderFactory is PlayIntegrityAppCheckProviderFactory)
    }
}
