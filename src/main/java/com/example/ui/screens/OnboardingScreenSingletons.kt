/*
 * Keeps the onboarding flow's fixed Compose content as lambdas stored in a singleton object, so
 * each slot (page body, benefits card, button labels, dialog texts) is a single value created once
 * and reused on every composition. The page lambda takes an AnimatedContentScope receiver plus an
 * Int page number, which is the shape of an AnimatedContent content block. Page 5 passes the
 * benefits card lambda in as its Card content. Button lambdas use a RowScope receiver and the two
 * dialog texts take no receiver, so each fits the slot type it is passed to.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray
import com.example.ui.theme.warmSand

// Composable content lambdas shared by the onboarding screen.
internal object OnboardingScreenSingletons {
  /**
   * Uses a ColumnScope receiver because that is the type of a Material3 Card content parameter.
   * The inner Column adds 14dp padding and 8dp between the three rows. Each row pairs a 14sp emoji
   * with 12sp text, and Alignment.Top keeps the emoji level with the first line when the text
   * wraps.
   */
  val notificationBenefitsCard: @Composable() (ColumnScope.() -> Unit) = { Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) { Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) { Text(text = "📉", fontSize = 14.sp); Text(text = "Market Fluctuations: Real-time price alerts on gold/silver.", color = slateDark, fontSize = 12.sp, fontWeight = FontWeight.Medium) } ; Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) { Text(text = "📦", fontSize = 14.sp); Text(text = "Delivery Tracking: Stay updated on dispatch and deliveries.", color = slateDark, fontSize = 12.sp, fontWeight = FontWeight.Medium) } ; Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) { Text(text = "⚡", fontSize = 14.sp); Text(text = "Compliance: Instant updates on KYC approvals & deposits.", color = slateDark, fontSize = 12.sp, fontWeight = FontWeight.Medium) } } }

  // Pages are numbered 1 to 5; any other value shows nothing.
  val onboardingPageContent: @Composable() (AnimatedContentScope.(Int) -> Unit) = { i -> Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) { when (i) {
    // Page 1 is the only page with a 28sp title (the others use 26sp), a smaller 16sp subtitle and
    // a third softGray line.
    1 -> {
    // The "\n" splits the last text into two centred lines, and lineHeight 20sp sets the gap
    // between them.
    Text(text = "Welcome to Brightvault", color = slateDark, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(16.dp)) ; Text(text = "Nepal's 1st Digital Gold & Silver", color = luxuryGold, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(8.dp)) ; Text(text = "Digital Ownership.\nPhysical Delivery.", color = softGray, fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
    }
    // Pages 2 to 4 share one layout: a 26sp serif title, a 16dp spacer, then an 18sp gold
    // subtitle. Only the strings differ, so a layout change must be made in all three branches.
    2 -> {
    Text(text = "Buy and Sell Gold & Silver", color = slateDark, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(16.dp)) ; Text(text = "Anytime", color = luxuryGold, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
    3 -> {
    Text(text = "Convert Digital Holdings", color = slateDark, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(16.dp)) ; Text(text = "Into Physical Bullion", color = luxuryGold, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
    4 -> {
    Text(text = "Secure Vault Storage", color = slateDark, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(16.dp)) ; Text(text = "KYC Protected", color = luxuryGold, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
    5 -> {
    // Page 5 uses tighter spacers (10dp, then 14dp) to make room for the card. The card fill is
    // warmSand at 15% alpha. notificationBenefitsCard is read when this branch composes, not when
    // the object is built, so the order of the two properties does not matter.
    Text(text = "Stay Informed In-Time", color = slateDark, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(10.dp)) ; Text(text = "Be notified of important transactions, active rates, and order tracking instantly:", color = softGray, fontSize = 13.sp, textAlign = TextAlign.Center) ; Spacer(modifier = Modifier.height(14.dp)) ; Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = warmSand.copy(alpha = 0.15f)), content = notificationBenefitsCard)
    }
  } } }

  /**
   * Label text and icon are separated by an 8dp spacer. The icon's contentDescription repeats the
   * label.
   */
  val nextButtonContent: @Composable() (RowScope.() -> Unit) = { Text(text = "Next", fontSize = 15.sp, fontWeight = FontWeight.Bold) ; Spacer(modifier = Modifier.width(8.dp)) ; Icon(Icons.Default.ArrowForward, contentDescription = "Next") }

  /**
   * Same layout as nextButtonContent; only the label and description differ.
   */
  val continueButtonContent: @Composable() (RowScope.() -> Unit) = { Text(text = "Continue", fontSize = 15.sp, fontWeight = FontWeight.Bold) ; Spacer(modifier = Modifier.width(8.dp)) ; Icon(Icons.Default.ArrowForward, contentDescription = "Continue") }

  /**
   * Same layout as the other button contents, but it shows the Notifications icon instead of the
   * forward arrow.
   */
  val enableNotificationsButtonContent: @Composable() (RowScope.() -> Unit) = { Text(text = "Enable Notifications", fontSize = 15.sp, fontWeight = FontWeight.Bold) ; Spacer(modifier = Modifier.width(8.dp)) ; Icon(Icons.Default.Notifications, contentDescription = "Notifications") }

  /**
   * Text only, with no icon. It sets softGray but no fontSize, so the size comes from the
   * surrounding text style.
   */
  val skipButtonContent: @Composable() (RowScope.() -> Unit) = { Text(text = "Maybe Later / Skip", color = softGray, fontWeight = FontWeight.Bold) }

  /**
   * Takes no receiver, unlike the button contents, so it can be passed where a plain composable
   * lambda is expected.
   */
  val notificationsDisabledTitle: @Composable() (() -> Unit) = { Text("Notifications Disabled 🔔", color = slateDark, fontWeight = FontWeight.Bold) }

  val notificationsDisabledText: @Composable() (() -> Unit) = { Text("Without notifications, you will miss live price alerts, deposit confirmation notes, and critical delivery tracking updates. You can enable them anytime from app settings.", color = softGray) }

  val retryButtonContent: @Composable() (RowScope.() -> Unit) = { Text("Retry", fontWeight = FontWeight.Bold) }

  /**
   * Uses softGray, while retryButtonContent keeps the default colour in bold, so the two labels
   * differ in weight and colour.
   */
  val continueWithoutAlertsButtonContent: @Composable() (RowScope.() -> Unit) = { Text("Continue Without Alerts", color = softGray) }
}
