/*
 * Renders one screen with two modes that a text button toggles. In sign-in mode the main button
 * calls loginWithPassword with the typed number and password. In registration mode the same button
 * first starts SMS verification and, once a code is sent, calls completeRegistration with it. The
 * button's stage and its label come only from registering and verificationId, each checked by the
 * same test. busy disables the button from the start of a request until its result arrives, and a
 * failure message shows in red under the fields. A fingerprint button appears in sign-in mode when
 * the shared preferences hold a stored token, and hands the prompt to BiometricAuthCallback.
 */
package com.example.ui.screens

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.example.BiometricAuthCallback
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftRed
import com.example.ui.viewmodel.BullionViewModel
import com.example.util.MeroGoldSecureVerification
import kotlinx.coroutines.launch

/**
 * Sign-in with mobile number and password, fingerprint sign-in on a trusted device, and
 * registration confirmed by an SMS code.
 */
@Composable
fun LoginScreen(viewModel: BullionViewModel, registrationEnabled: Boolean, onAdminLogin: () -> Unit) {
    // The screen must be hosted in a FragmentActivity: both the verification call and the
    // fingerprint prompt cast this context to one, and the cast throws otherwise.
    val context = LocalContext.current
    // The view model's scope: a sign-in or registration finishes its work after home has replaced this screen.
    val scope = viewModel.viewModelScope
    // Read only to decide whether the fingerprint button is shown; remember keeps one handle
    // across recompositions.
    val prefs = remember { context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE) }
    // false shows sign-in; true adds the name, email and referral fields and switches the main
    // button to the verification stages.
    var registering by remember { mutableStateOf(false) }
    var fullName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var smsCode by remember { mutableStateOf("") }
    var referralCode by remember { mutableStateOf("") }
    // Null until a code has been sent. onCodeSent sets it and every mode switch clears it, so it
    // marks whether registration is in its first or second stage.
    var verificationId by remember { mutableStateOf<String?>(null) }
    // The flag that came with the sent code, passed unchanged to completeRegistration.
    var isSimulated by remember { mutableStateOf(false) }
    // True while a request is in flight; the main button is disabled meanwhile, so a second tap
    // cannot start a duplicate request.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Completes registration with the verification id, or with null when verification finished
    // without a typed code. smsCode is read and trimmed when this runs, so it holds whatever was
    // typed by then. On failure the message is shown, and busy is cleared either way once the call
    // returns.
    fun finishRegistration(id: String?) {
        busy = true
        scope.launch {
            viewModel.completeRegistration(id, smsCode.trim(), isSimulated, phone, password, fullName, email, referralCode)
                .onFailure { error = it.message }
            busy = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SilkWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Spacer(Modifier.height(24.dp))
        MeroGoldLogo(showTagline = false)
        Text(
            if (registering) "Create your account" else "Sign in to MeroGold",
            color = SlateDark, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif
        )
        // Name and email are asked for only when registering; their values stay in state when the
        // mode is switched back.
        if (registering) {
            AuthField(fullName, { fullName = it }, "Full name")
            AuthField(email, { email = it }, "Email", KeyboardType.Email)
        }
        AuthField(phone, { phone = it }, "Mobile number", KeyboardType.Phone)
        AuthField(password, { password = it }, "Password", KeyboardType.Password, isPassword = true)
        if (registering) AuthField(referralCode, { referralCode = it }, "Referral code (optional)")
        // The code field appears only once a code has been sent, that is in the second
        // registration stage.
        if (registering && verificationId != null) {
            AuthField(smsCode, { smsCode = it }, "SMS verification code", KeyboardType.NumberPassword)
        }
        // Only the latest message is kept; each tap of the main button and each mode switch clear
        // it first.
        error?.let { Text(it, color = SoftRed, fontSize = 13.sp) }

        Button(
            onClick = {
                error = null
                when {
                    // Sign-in: a failure's message is shown, and busy is released once the call
                    // returns whatever its outcome.
                    !registering -> {
                        busy = true
                        scope.launch {
                            viewModel.loginWithPassword(phone, password).onFailure { error = it.message }
                            busy = false
                        }
                    }
                    // First registration stage: starts verification with the normalized number and
                    // the trimmed email, and ignores step updates. A sent code stores its id and
                    // flag, which moves the button to its second stage. Direct completion
                    // registers at once with a null id, and a failure shows its message. Each path
                    // clears busy, the direct one only after registration returns.
                    verificationId == null -> {
                        busy = true
                        MeroGoldSecureVerification.initiateVerification(
                            activity = context as FragmentActivity,
                            phone = viewModel.normalizeNepalPhoneNumber(phone),
                            email = email.trim(),
                            onStepUpdate = {},
                            onCodeSent = { id, simulated ->
                                verificationId = id
                                isSimulated = simulated
                                busy = false
                            },
                            onCompletedDirectly = { finishRegistration(null) },
                            onFailure = {
                                error = it
                                busy = false
                            }
                        )
                    }
                    else -> finishRegistration(verificationId)
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)
        ) {
            // The label follows the same test as onClick. For example, registering with no id yet
            // reads Send Verification Code, and with an id Verify & Create Account.
            Text(
                when {
                    !registering -> "Sign In"
                    verificationId == null -> "Send Verification Code"
                    else -> "Verify & Create Account"
                },
                fontWeight = FontWeight.Bold
            )
        }

        // Shown only in sign-in mode and only when the stored biometric_token is non-empty; the
        // preference is read again on each recomposition. The prompt's outcomes, including its Use
        // password button, go to BiometricAuthCallback, which gets this screen's context, the view
        // model's scope and the view model.
        if (!registering && !prefs.getString("biometric_token", "").isNullOrEmpty()) {
            OutlinedButton(
                onClick = {
                    val activity = context as FragmentActivity
                    BiometricPrompt(activity, ContextCompat.getMainExecutor(context), BiometricAuthCallback(context, scope, viewModel))
                        .authenticate(
                            BiometricPrompt.PromptInfo.Builder()
                                .setTitle("MeroGold sign-in")
                                .setSubtitle("Confirm your fingerprint")
                                .setNegativeButtonText("Use password")
                                .build()
                        )
                },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Sign in with fingerprint", color = SlateDark) }
        }

        // Switching mode drops any sent verification id and the error, so returning to
        // registration starts again at sending a code; typed fields are kept.
        if (registrationEnabled) {
            TextButton(onClick = {
                registering = !registering
                verificationId = null
                error = null
            }) {
                Text(if (registering) "Already have an account? Sign in" else "New to MeroGold? Create an account", color = SlateDark)
            }
        } else {
            Text("New registrations are currently closed.", color = SoftGray, fontSize = 13.sp)
        }
        // Shown in both modes; the caller decides where admin sign-in leads.
        TextButton(onClick = onAdminLogin) { Text("Admin sign-in", color = SoftGray, fontSize = 12.sp) }
    }
}

/**
 * One single-line field. isPassword masks the text, and keyboardType only chooses which keyboard
 * is offered, without checking the input.
 */
@Composable
private fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth()
    )
}
