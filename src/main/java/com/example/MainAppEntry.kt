/*
 * Chooses the whole-screen content on each recomposition through a fixed priority chain: a
 * recorded startup error, the timed splash, first-run onboarding, the admin panel, the signed-out
 * gate, and then the customer shell. Remembered locals, an onboarding flag in SharedPreferences
 * and two StateFlows of BullionViewModel feed that chain. Two effects, each started once, run the
 * splash timer and the remote configuration load side by side. CustomerShell reports resume and
 * touch activity around the navigation graph. AdminLoginDialog signs in through Firebase Auth and
 * then passes control to adminReauthentication, and CenteredNotice lays out the maintenance
 * message.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.compose.rememberNavController
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.ui.navigation.MeroGoldNavGraph
import com.example.ui.screens.BullionShopScreen
import com.example.ui.screens.CustomerBottomBar
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.HistoryScreen
import com.example.ui.screens.OnboardingScreen
import com.example.ui.screens.SplashScreen
import com.example.ui.screens.loadPlatformConfig
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The app's start: splash, onboarding on the first run, the sign-in gate (with the maintenance and
 * registration switches of system_configuration/app_config), then the customer shell, or the admin
 * panel in admin mode.
 */
@Composable
fun MainAppEntry(viewModel: BullionViewModel) {
    val context = LocalContext.current
    // Remembered so the preferences file is opened once per composition; the same file holds the
    // onboarding flag read below and written in onComplete.
    val prefs = remember { context.getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE) }
    // Starts true every time MainAppEntry enters composition, so the splash shows on every launch;
    // only the first LaunchedEffect sets it to false.
    var showSplash by remember { mutableStateOf(true) }
    // Seeded from disk once; after that the when-chain reads only this state, so onComplete has to
    // update both the file and this value.
    var onboardingDone by remember { mutableStateOf(prefs.getBoolean("onboarding_completed", false)) }
    // Kept as a State holder rather than a delegated value, so CustomerShell and its callbacks
    // read the phone that is current at the moment they run.
    val loggedInUserPhone = viewModel.loggedInUserPhone.collectAsState()
    val isAdminMode by viewModel.isAdminMode.collectAsState()
    val showAdminPasswordDialog = remember { mutableStateOf(false) }
    // A non-null value outranks every other branch, the splash included; in the shown code only
    // adminReauthentication receives this holder besides the when-chain.
    val adminCrashException = remember { mutableStateOf<Throwable?>(null) }
    // These three holders go to loadPlatformConfig; until it writes them, maintenance is off and
    // registration is on, so the login screen can appear with registration allowed.
    val isFetchingConfig = remember { mutableStateOf(false) }
    val configMaintenanceMode = remember { mutableStateOf(false) }
    val configRegistrationEnabled = remember { mutableStateOf(true) }
    val splashAlpha = remember { Animatable(0f) }

    // Splash timeline: play the startup sound, fade alpha from 0 to 1 over 700 ms, then hold for
    // 900 ms, so the splash ends about 1.6 s after playStartupSound returns.
    LaunchedEffect(Unit) {
        MeroGoldAudioEngine.getInstance(context).playStartupSound()
        splashAlpha.animateTo(1f, tween(700))
        delay(900)
        showSplash = false
    }
    // A separate effect, so the configuration fetch runs alongside the splash instead of waiting
    // for it to finish.
    LaunchedEffect(Unit) {
        loadPlatformConfig(FirebaseFirestore.getInstance(), isFetchingConfig, configMaintenanceMode, configRegistrationEnabled)
    }

    // Copied into a local so the branch below can smart-cast it to non-null, which a State
    // property read twice does not allow.
    val adminCrash = adminCrashException.value
    // Branch order sets precedence. With admin mode on but onboarding not done, onboarding shows
    // first, and admin mode shows even while no phone is signed in.
    when {
        adminCrash != null -> StartupErrorScreen(error = adminCrash)
        showSplash -> SplashScreen(alpha = splashAlpha.value)
        // apply() writes the flag asynchronously; the state flips right after, without waiting for
        // the disk write.
        !onboardingDone -> OnboardingScreen(onComplete = {
            prefs.edit().putBoolean("onboarding_completed", true).apply()
            onboardingDone = true
        })
        isAdminMode -> com.example.ui.screens.AdminScreen(viewModel, onLogout = { viewModel.logout() })
        // While maintenance is on, the notice replaces LoginScreen entirely, which also removes
        // its onAdminLogin way into the admin dialog.
        loggedInUserPhone.value == null ->
            if (configMaintenanceMode.value) MaintenanceNotice()
            else LoginScreen(
                viewModel = viewModel,
                registrationEnabled = configRegistrationEnabled.value,
                onAdminLogin = { showAdminPasswordDialog.value = true }
            )
        else -> CustomerShell(viewModel, loggedInUserPhone)
    }

    // Drawn after the when so it overlays whatever branch is current; in the shown code only
    // LoginScreen's onAdminLogin sets this flag to true.
    if (showAdminPasswordDialog.value) {
        AdminLoginDialog(viewModel, showAdminPasswordDialog, adminCrashException)
    }
}

/** The signed-in customer's UI: the navigation graph, with activity tracking around it. */
@Composable
private fun CustomerShell(viewModel: BullionViewModel, loggedInUserPhone: State<String?>) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Computed once per shell and shared by the resume observer and the touch tracker.
    val deviceFingerprint = remember { viewModel.deviceId() }
    val interactionCounter = remember { mutableStateOf(0) }
    // The phone this shell was opened for: the tracking loop needs it non-null, also for the
    // events of the sign-out tap itself.
    val shellPhone = remember { mutableStateOf(loggedInUserPhone.value) }
    // Written by the order helpers (SubmitBullionOrderFeedback, SubmitRedemptionOrder): tab 4 holds
    // orders and history; the delivery screen is the physical bullion overlay.
    val currentBottomTabIndex = remember { mutableStateOf(0) }
    val showDeliveryScreen = remember { mutableStateOf(false) }
    val navController = rememberNavController()
    // A tapped push notification opens the notification desk on the tab of its type.
    val pushType by viewModel.pushNotificationType.collectAsState()
    // Runs again whenever pushType changes, and null means nothing is pending. The overlay and the
    // tab are reset first because the nav graph, the only place the route shows, is hidden while
    // either is active. A type X navigates to notification_desk?tab=X.
    LaunchedEffect(pushType) {
        val type = pushType ?: return@LaunchedEffect
        showDeliveryScreen.value = false
        currentBottomTabIndex.value = 0
        navController.navigate("notification_desk?tab=$type")
        viewModel.pushNotificationOpened()
    }

    // The observer reads loggedInUserPhone at event time, so a resume after sign-out sends
    // nothing. A new lifecycleOwner disposes this effect and registers a fresh observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                loggedInUserPhone.value?.let { viewModel.updateLastActive(it, deviceFingerprint, true) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect block must end with its disposal result, so this call stays last.
        OnDisposeRemoveObserver(lifecycleOwner, observer)
    }

    // pointerInput(Unit) starts its coroutine once and never restarts it, so the tracker keeps the
    // holders captured at first composition; that is why they are remembered MutableStates.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    trackInteractions(viewModel, deviceFingerprint, interactionCounter, shellPhone)
                }
            }
    ) {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f)) {
                // The delivery overlay outranks tab 4, and both hide the navigation graph.
                when {
                    showDeliveryScreen.value -> BullionShopScreen(viewModel, showDeliveryScreen, currentBottomTabIndex)
                    currentBottomTabIndex.value == 4 -> HistoryScreen(viewModel)
                    else -> MeroGoldNavGraph(navController)
                }
            }
            CustomerBottomBar(currentBottomTabIndex, showDeliveryScreen)
        }
    }
}

/**
 * Shown while showAdminPasswordDialog is true. Its coroutine scope ends when the dialog leaves
 * composition, so closing the dialog during sign-in cancels the remaining steps, and the fields
 * start empty each time it opens.
 */
@Composable
private fun AdminLoginDialog(
    viewModel: BullionViewModel,
    showAdminPasswordDialog: MutableState<Boolean>,
    adminCrashException: MutableState<Throwable?>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { showAdminPasswordDialog.value = false },
        title = { Text("Admin sign-in") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(email, { email = it }, label = { Text("Admin email") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
                OutlinedTextField(password, { password = it }, label = { Text("Admin password") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
            }
        },
        confirmButton = {
            Button(onClick = {
                scope.launch {
                    val adminEmail = email.trim()
                    val auth = FirebaseAuth.getInstance()
                    // Reauthentication needs the admin's own Firebase user signed in.
                    val user = try {
                        // A Firebase user already signed in with the same email, compared
                        // case-insensitively, is reused; otherwise the trimmed email and the typed
                        // password sign in.
                        auth.currentUser?.takeIf { it.email.equals(adminEmail, ignoreCase = true) }
                            ?: auth.signInWithEmailAndPassword(adminEmail, password).await().user
                    } catch (e: Exception) {
                        // Any failure, such as a wrong password, a network error or a malformed
                        // email, ends as null and so produces the same denial toast.
                        null
                    }
                    if (user == null) {
                        Toast.makeText(context, "Access Denied: Incorrect Admin Password or Permissions", Toast.LENGTH_SHORT).show()
                    } else {
                        // The dialog is not closed on this path; both holders are passed on to
                        // adminReauthentication.
                        adminReauthentication(adminEmail, password, user, context, viewModel, showAdminPasswordDialog, adminCrashException)
                    }
                }
            }, colors = ButtonDefaults.buttonColors(containerColor = SlateDark, contentColor = PureWhite)) { Text("Sign in") }
        },
        dismissButton = { TextButton(onClick = { showAdminPasswordDialog.value = false }) { Text("Cancel") } }
    )
}

/**
 * The empty action leaves no button, so a signed-out user stays on this screen until maintenance
 * mode turns off.
 */
@Composable
private fun MaintenanceNotice() {
    CenteredNotice("Under maintenance", "MeroGold is undergoing scheduled maintenance. Please try again later.") {}
}

@Composable
private fun CenteredNotice(title: String, text: String, action: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SilkWhite)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, color = SlateDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(text, color = SoftGray, fontSize = 14.sp, textAlign = TextAlign.Center)
        action()
    }
}
