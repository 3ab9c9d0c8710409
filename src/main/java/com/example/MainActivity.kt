package com.example

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.BullionViewModel

class MainActivity : FragmentActivity() {

    private var startupError: Throwable? = null
    private var viewModel: BullionViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Wrap initialization and main UI composition in try-catch blocks
        try {
            super.onCreate(savedInstanceState)
            enableEdgeToEdge()
        } catch (t: Throwable) {
            android.util.Log.e("APP_STARTUP_FATAL", "Fatal crash in MainActivity onCreate", t)
            // Stored rather than rethrown so the error screen below can show it.
            startupError = t
        }

        // Initialize the ViewModel in a separate try-catch block, only if startup succeeded so far
        if (startupError == null) {
            // Skipped after a failed super.onCreate, so the first failure is the one logged and
            // shown.
            try {
                viewModel = ViewModelProvider(this).get(BullionViewModel::class.java)
                // Opened from a push notification (MyFirebaseMessagingService's extras): its desk tab.
                if (savedInstanceState == null) viewModel?.openedFromPush(intent)
            } catch (t: Throwable) {
                android.util.Log.e("APP_STARTUP_FATAL", "Fatal crash in BullionViewModel initialization", t)
                startupError = t
            }
        }

        try {
            setContent {
                MyApplicationTheme {
                    if (startupError != null) {
                        // Show a simple error screen when startup failed
                        StartupErrorScreen(error = startupError!!)
                    } else {
                        // Non-null here because startupError stays null only when the ViewModel
                        // assignment above completed.
                        MainAppEntry(viewModel = viewModel!!)
                    }
                }
            }
        } catch (t: Throwable) {
            android.util.Log.e("APP_STARTUP_FATAL", "Fatal crash in setContent or composition", t)
            showStartupError(t)
        }
    }

    // A push notification tapped while the app runs arrives here (FLAG_ACTIVITY_SINGLE_TOP).
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel?.openedFromPush(intent)
    }

    /**
     * Replaces the content with the error screen. If that also throws, the error is only logged
     * and nothing is rethrown.
     */
    private fun showStartupError(t: Throwable) {
        try {
            setContent {
                MyApplicationTheme {
                    StartupErrorScreen(error = t)
                }
            }
        } catch (e: Throwable) {
            android.util.Log.e("APP_STARTUP_FATAL", "Double fault! Failed to render StartupErrorScreen", e)
        }
    }
}
