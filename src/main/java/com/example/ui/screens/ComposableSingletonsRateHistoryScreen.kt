/*
 * Holds two fixed composable lambdas, a bold 18sp title in slateDark and a back-arrow icon, as
 * values that callers can pass as slot content.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.slateDark

object ComposableSingletonsRateHistoryScreen {
  internal val title: @Composable () -> Unit = {
      Text("Rate Analytics & Historicals", color = slateDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
   }

  /**
   * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
   * accessibility services a label for an icon that shows no text.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Go Back", tint = slateDark)
   }
}
