/*
 * Sets up Firebase services when the process starts: the default FirebaseApp, analytics logging
 * with an app-open event, Crashlytics collection and Play Integrity App Check. Two separate try
 * blocks log their failures, so startup goes on even if either setup throws.
 */
package com.example

import android.app.Application
import android.util.Log
import com.example.util.AnalyticsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MeroGoldApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Initialize FirebaseApp defensively; failures are logged instead of crashing startup
        try {
            // An exception from here on skips the analytics and Crashlytics steps below, because
            // they share this try block.
            FirebaseApp.initializeApp(this)
            Log.d("MeroGoldApplication", "FirebaseApp initialized successfully")
            
            // Initialize analytics logging
            AnalyticsLogger.initialize(this)
            AnalyticsLogger.trackAppOpened()
            
            // Enable Crashlytics collection
            FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
            Log.d("MeroGoldApplication", "Crashlytics tracking configured. Release collection enabled: true")
        } catch (e: Exception) {
            Log.e("MeroGoldApplication", "FirebaseApp/Crashlytics configuration failed or not present", e)
        }
        
        // Install the Play Integrity App Check provider
        try {
            // getInstance reads the default FirebaseApp, so this block depends on the
            // initialization above. Its own try block logs an App Check failure apart from that
            // one.
            val firebaseAppCheck = FirebaseAppCheck.getInstance()
            firebaseAppCheck.installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance()
            )
            Log.i("MeroGoldApplication", "Firebase App Check successfully initialized with Play Integrity")
        } catch (e: Exception) {
            Log.e("MeroGoldApplication", "Play Integrity App Check provider installation bypassed or failed", e)
        }
    }
}
