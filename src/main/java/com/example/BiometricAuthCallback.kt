/*
 * Handles the outcome of a biometric prompt. Errors and failed matches only show a toast. A
 * successful match reads a stored identifier and token from private shared preferences, then has
 * the view model restore the session in a coroutine. The result of that login is shown as a toast.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BiometricAuthCallback(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val viewModel: BullionViewModel
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        Toast.makeText(context, "Authentication error: $errString", Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        // The context must be a FragmentActivity, or this cast throws.
        val sharedPrefs = (context as FragmentActivity).getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE)
        // A missing key reads as an empty string, so the check below treats absent and blank
        // values the same way.
        val trustedUser = sharedPrefs.getString("biometric_phone", "") ?: ""
        val trustedEmail = sharedPrefs.getString("biometric_email", "") ?: ""
        val trustedToken = sharedPrefs.getString("biometric_token", "") ?: ""
        
        // Prefer the stored phone, fall back to the stored e-mail
        val phone = trustedUser.ifEmpty { trustedEmail }
        // Both parts are required. For example, an e-mail with no stored token ends in the
        // "credentials missing" toast.
        if (phone.isNotEmpty() && trustedToken.isNotEmpty()) {
            // The login is a suspend call and this callback is not, so it runs in the caller's
            // scope and the toast follows once it returns.
            coroutineScope.launch {
                val loginRes = viewModel.loginWithBiometricToken(phone, trustedToken)
                if (loginRes.isSuccess) {
                    Toast.makeText(context, "Biometric authentication successful!", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Session restoration failed: ${loginRes.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(context, "Biometric credentials missing.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called when a biometric does not match while the prompt stays open, unlike
     * onAuthenticationError, which ends it.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        Toast.makeText(context, "Authentication failed. Incorrect biometric.", Toast.LENGTH_SHORT).show()
    }
}
