/*
 * Renders a Throwable as scrollable text: a red heading, the exception class with its message, and
 * then the start of the stack trace, using only theme colours and Compose primitives. MainAppEntry
 * shows it whenever adminCrashException holds a value.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray
import com.example.ui.theme.SoftRed

/** Shown when the app could not start; it needs no view model, since that may be what failed. */
@Composable
fun StartupErrorScreen(error: Throwable) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SilkWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text("MeroGold could not start", color = SoftRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // A null message shows as "no message", for example "IllegalStateException: no message".
        Text("${error.javaClass.simpleName}: ${error.message ?: "no message"}", color = SlateDark, fontSize = 14.sp)
        Spacer(Modifier.height(12.dp))
        // take(20) keeps the first 20 lines, which begin by repeating the class and message above,
        // so deeper frames and later Caused by sections are cut off.
        Text(
            error.stackTraceToString().lines().take(20).joinToString("\n"),
            color = SoftGray,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace
        )
    }
}
