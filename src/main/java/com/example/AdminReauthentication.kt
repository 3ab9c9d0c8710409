/*
 * Enables admin mode only after Firebase confirms the signed-in user with the given email and
 * password. The two steps have separate try blocks: a failed reauthentication shows a toast and
 * stops, while a failure while enabling admin mode is stored in adminCrashException for the caller
 * to handle.
 */
package com.example

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await

/**
 * Reauthenticates the Firebase user with the given admin credentials before enabling admin mode.
 */
suspend fun adminReauthentication(adminEmail: String, password: String, firebaseUser: FirebaseUser, context: Context, viewModel: BullionViewModel, showAdminPasswordDialog: MutableState<Boolean>, adminCrashException: MutableState<Throwable?>) {
    try {
        val credential = EmailAuthProvider.getCredential(adminEmail, password)
        // await suspends until Firebase answers and throws if the credential is rejected, so
        // control reaches the second block only after success.
        firebaseUser.reauthenticate(credential).await()
    } catch (e: Exception) {
        // Only the exception's class name is logged, not its message.
        Log.w("AdminMode", "Firebase admin reauthentication failed: ${e.javaClass.simpleName}")
        Toast.makeText(context, "Access Denied: Incorrect Admin Password or Permissions", Toast.LENGTH_SHORT)
            .show()
        // Returning here leaves admin mode off and the password dialog still showing.
        return
    }

    try {
        viewModel.setAdminMode(true)
        com.example.util.AnalyticsLogger.trackAdminLoginSuccess(adminEmail)
        showAdminPasswordDialog.value = false
        Toast.makeText(context, "Welcome, System Administrator!", Toast.LENGTH_SHORT).show()
    } catch (t: Throwable) {
        Log.e("ADMIN_FATAL_GUARD", "Error setting admin mode during login confirm", t)
        adminCrashException.value = t
    }
}
