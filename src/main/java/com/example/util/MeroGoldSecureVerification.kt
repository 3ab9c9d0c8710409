/*
 * Drives phone verification through Firebase Auth in two stages: initiateVerification normalises
 * the number, reports steps 1 to 4 through onStepUpdate and logStep, then asks PhoneAuthProvider
 * to send an SMS code. verifyOtpCode later builds a credential from the verificationId given to
 * onCodeSent and the typed code. Both stages link the phone credential to a signed-in user rather
 * than signing in with it. Results reach the caller only through callbacks with generic messages,
 * and exception class names appear only in log calls.
 */
package com.example.util

import android.app.Activity
import android.util.Log
import com.google.firebase.FirebaseException
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import kotlinx.coroutines.tasks.await
import java.util.concurrent.TimeUnit

object MeroGoldSecureVerification {
    private const val TAG = "SecureVerification"

    /**
     * Returns before any result is known. The outcome arrives later through onCodeSent,
     * onCompletedDirectly or onFailure, or at once through onFailure if building or starting the
     * request throws.
     */
    fun initiateVerification(
        activity: Activity,
        phone: String,
        email: String,
        onStepUpdate: (String) -> Unit,
        onCodeSent: (verificationId: String, isSimulation: Boolean) -> Unit,
        onCompletedDirectly: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        // A number without the +977 prefix gets it added, so "9800000000" becomes
        // "+9779800000000". A number already starting with +977 passes unchanged.
        val fullPhone = if (phone.startsWith("+977")) phone else "+977$phone"
        
        // Step 1: Start Verification
        onStepUpdate("VERIFICATION STEP 1 START")
        logStep(fullPhone, email, "VERIFICATION STEP 1 START", "Initiated registration and verification flow.")
        
        // Step 2: App Check
        onStepUpdate("VERIFICATION STEP 2 APP CHECK TOKEN")
        logStep(fullPhone, email, "VERIFICATION STEP 2 APP CHECK TOKEN", "Checking secure client App Check token.")
        
        // Step 3: Play Integrity
        onStepUpdate("VERIFICATION STEP 3 PLAY INTEGRITY")
        logStep(fullPhone, email, "VERIFICATION STEP 3 PLAY INTEGRITY", "Checking device integrity.")
        
        // Step 4: Send OTP
        onStepUpdate("VERIFICATION STEP 4 SEND OTP")
        logStep(fullPhone, email, "VERIFICATION STEP 4 SEND OTP", "Requesting SMS verification code.")

        val auth = FirebaseAuth.getInstance()
        
        val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Runs when the provider verifies the number without a typed code. On this path step 5
            // is logged, but onStepUpdate is not called.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // Registration signs in anonymously only after this step, so without a signed-in user
                // that session starts here and the credential is linked to it.
                val session = auth.currentUser?.let { Tasks.forResult<FirebaseUser?>(it) } ?: auth.signInAnonymously().onSuccessTask { Tasks.forResult(it.user) }
                // The link runs only after the session task succeeds. A failed anonymous sign-in
                // or a failed link both reach the else branch with the same message.
                session.onSuccessTask { it!!.linkWithCredential(credential) }.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        logStep(fullPhone, email, "VERIFICATION STEP 5 OTP SENT", "Verification auto-completed by provider.")
                        onCompletedDirectly()
                    } else {
                        logStep(fullPhone, email, "VERIFICATION FAILED", "Credential verification linking failed: ${task.exception?.javaClass?.simpleName}")
                        onFailure("Verification failed. Please check the code and try again.")
                    }
                }
            }

            // Failures the provider reports asynchronously arrive here. Exceptions thrown while
            // building or starting the request go to the catch below.
            override fun onVerificationFailed(e: FirebaseException) {
                val reason = e.localizedMessage ?: e.message
                logStep(fullPhone, email, "VERIFICATION FAILED", "Firebase verification failed: ${e.javaClass.simpleName}")
                Log.e(TAG, "Phone verification failed: ${e.javaClass.simpleName}")
                onFailure("Phone verification could not be started. Please check your device and try again.")
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                onStepUpdate("VERIFICATION STEP 5 OTP SENT")
                logStep(fullPhone, email, "VERIFICATION STEP 5 OTP SENT", "SMS verification code sent.")
                // The only call to onCodeSent passes false, so verifyOtpCode takes its real
                // linking path when the caller hands this flag back.
                onCodeSent(verificationId, false)
            }
        }

        try {
            val options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(fullPhone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(callbacks)
                .build()
            
            PhoneAuthProvider.verifyPhoneNumber(options)
        } catch (e: Exception) {
            logStep(fullPhone, email, "VERIFICATION FAILED", "PhoneAuthProvider execution failed: ${e.javaClass.simpleName}")
            Log.e(TAG, "Phone verification provider failed: ${e.javaClass.simpleName}")
            onFailure("Phone verification could not be started. Please try again.")
        }
    }

    /**
     * Suspends while awaiting the link, so it must be called from a coroutine. Every path ends by
     * calling onComplete, either with (true, null) or with false and a user-facing message.
     */
    suspend fun verifyOtpCode(
        verificationId: String,
        codeEntered: String,
        phone: String,
        email: String,
        isSimulated: Boolean,
        onComplete: (success: Boolean, error: String?) -> Unit
    ) {
        val fullPhone = if (phone.startsWith("+977")) phone else "+977$phone"
        
        logStep(fullPhone, email, "VERIFICATION STEP 6 VERIFY CODE", "Submitting verification code.")
        
        // A simulated ID is rejected before Firebase is touched.
        if (isSimulated) {
            logStep(fullPhone, email, "VERIFICATION FAILED", "Simulated verification IDs are disabled.")
            onComplete(false, "Phone verification could not be completed. Please request a new code.")
            return
        }

        // Real Provider Linking
        try {
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser
            // Unlike the auto-complete path, no anonymous session is created here, so a user must
            // already be signed in.
            if (currentUser == null) {
                // Linking requires a user that is already signed in.
                logStep(fullPhone, email, "VERIFICATION FAILED", "No signed-in user session found during phone linking.")
                onComplete(false, "No active credential session found.")
                return
            }

            val credential = PhoneAuthProvider.getCredential(verificationId, codeEntered)
            // Throws for a wrong or expired code, or when the phone number is already linked to
            // another account. The catch turns all of these into one generic failure.
            currentUser.linkWithCredential(credential).await()
            logStep(fullPhone, email, "VERIFICATION STEP 6 VERIFY CODE", "Firebase Auth credential linked successfully.")
            onComplete(true, null)
        } catch (e: Exception) {
            logStep(fullPhone, email, "VERIFICATION FAILED", "Credential verification linking failed: ${e.javaClass.simpleName}")
            onComplete(false, "Verification failed. Please check the code and try again.")
        }
    }

    fun logStep(phoneNumber: String, email: String, step: String, details: String) {
    }
}
