/*
 * Runs a five-step onboarding flow in which one remembered step counter, from 1 to 5, picks the
 * feature icon, the crossfaded page text, the highlighted progress dot and the bottom button.
 * Steps 1 to 3 move forward one at a time, step 4 moves to the notification page, and step 5 can
 * request the notification permission. The Skip link, a granted permission, the direct path on
 * older Android versions, the skip-notifications button and the dialog's decline button all call
 * onComplete. A denied request sets a second flag that shows a rationale dialog instead of
 * finishing.
 */
package com.example.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray

/** Simple 5-step onboarding screen. */
@Composable
fun OnboardingScreen(onComplete: () -> Unit) {
    // The counter is 1-based and only ever grows, since there is no back action. Starting at 1,
    // three Next taps reach 4 and the following tap reaches 5.
    var step by remember { mutableStateOf(1) }
    // Only a denied permission result sets this to true, and each dialog action sets it back to
    // false.
    var showRationale by remember { mutableStateOf(false) }

    // The RequestPermission contract delivers a single boolean saying whether the user allowed the
    // permission.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            onComplete()
        } else {
            // onComplete is not called here, so the user stays on step 5 until they pick a dialog
            // action.
            showRationale = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFFAF6E9), Color(0xFFFAFAF8))
                )
            )
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // On step 5 the Skip link is hidden, and the skip-notifications button below takes over as
        // the way to finish without a permission request.
        if (step < 5) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // clickable comes before padding in the chain, so the 8dp padding is part of the
                // touch area.
                Text(
                    "Skip",
                    color = softGray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clickable { onComplete() }
                        .testTag("onboarding_skip")
                        .padding(8.dp)
                )
            }
        }

        // This column fills the whole Box and centres its content. The bottom navigation column is
        // drawn afterwards in the same Box, aligned to the bottom, so it sits on top of this
        // column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Feature icon
            Box(
                modifier = Modifier
                    .size(160.dp)
                    .background(Color(0xFFF9F6F0), CircleShape)
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                // The when has no else branch, so a step outside 1..5 would leave the circle
                // empty. Steps 1 and 3 show SparkleStar, steps 2 and 4 show the Star icon.
                when (step) {
                    1 -> SparkleStar(Modifier.size(80.dp), luxuryGold)
                    2 -> Icon(Icons.Default.Star, null, Modifier.size(80.dp), tint = luxuryGold)
                    3 -> SparkleStar(Modifier.size(80.dp), luxuryGold)
                    4 -> Icon(Icons.Default.Star, null, Modifier.size(80.dp), tint = luxuryGold)
                    5 -> Icon(Icons.Default.Notifications, null, Modifier.size(80.dp), tint = luxuryGold)
                }
            }

            Spacer(modifier = Modifier.height(40.dp))

            // Keying on step makes each change fade out the old page while the new one fades in.
            // The lambda passes the animation scope (this) and the target step (it) to
            // onboardingPageContent.
            AnimatedContent(targetState = step, transitionSpec = {
                fadeIn() togetherWith fadeOut()
            }, label = "onboarding_text") { OnboardingScreenSingletons.onboardingPageContent(this, it) }
        }

        // Bottom navigation
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Progress dots
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The range 1..5 matches the step range. For example, at step 3 the third dot is
                // drawn at 10dp in luxuryGold and the other four at 8dp in borderGray.
                for (i in 1..5) {
                    val selected = i == step
                    Box(
                        modifier = Modifier
                            .size(if (selected) 10.dp else 8.dp)
                            .clip(CircleShape)
                            .background(if (selected) luxuryGold else borderGray)
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Exactly one of three button layouts shows: Next for steps 1 to 3, Continue for step
            // 4, and the notification choices for step 5.
            if (step < 4) {
                Button(
                    onClick = { step += 1 },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .testTag("onboarding_next"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = slateDark, contentColor = pureWhite)
                ) { OnboardingScreenSingletons.nextButtonContent(this) }
            } else if (step == 4) {
                // Assigning 5 directly has the same effect as incrementing here, because this
                // branch runs only when step is 4.
                Button(
                    onClick = { step = 5 },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .testTag("onboarding_get_started"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = slateDark, contentColor = pureWhite)
                ) { OnboardingScreenSingletons.continueButtonContent(this) }
            } else {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Button(
                        onClick = {
                            if (Build.VERSION.SDK_INT >= 33) {
                                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                onComplete()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .testTag("onboarding_enable_notifications"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = slateDark, contentColor = pureWhite)
                    ) { OnboardingScreenSingletons.enableNotificationsButtonContent(this) }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Finishes without ever showing the system permission prompt.
                    TextButton(
                        onClick = { onComplete() },
                        modifier = Modifier.testTag("onboarding_skip_notifications")
                    ) { OnboardingScreenSingletons.skipButtonContent(this) }
                }
            }
        }

        if (showRationale) {
            // onDismissRequest fires on a back press or an outside tap. It only hides the dialog,
            // which leaves the user on step 5 with both buttons available again.
            AlertDialog(
                onDismissRequest = { showRationale = false },
                confirmButton = {
                    Button(
                        onClick = {
                            showRationale = false
                            if (android.os.Build.VERSION.SDK_INT >= 33) {
                                // A new request leads back to the same launcher callback, so
                                // another denial shows this dialog again.
                                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                onComplete()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = slateDark, contentColor = pureWhite)
                    ) { OnboardingScreenSingletons.retryButtonContent(this) }
                },
                dismissButton = {
                    TextButton(onClick = { showRationale = false; onComplete() }) { OnboardingScreenSingletons.continueWithoutAlertsButtonContent(this) }
                },
                title = OnboardingScreenSingletons.notificationsDisabledTitle,
                text = OnboardingScreenSingletons.notificationsDisabledText
            )
        }
    }
}
