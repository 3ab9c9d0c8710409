/*
 * Draws a full-screen splash with a pale vertical gradient behind a centred column holding the
 * logo and two serif lines of text. The opacity of the whole screen comes from the alpha
 * parameter, so the caller controls any fade in or out. The composable keeps no state of its own.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SoftGray

@Composable
fun SplashScreen(alpha: Float, modifier: Modifier = Modifier) {
    // graphicsLayer comes before background in the chain, so the alpha applies to the gradient and
    // every child together. At alpha 0 nothing is visible, and at 1 the screen is fully opaque.
    Box(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer(alpha = alpha)
            .background(Brush.verticalGradient(listOf(Color(0xFFFAF6E9), Color(0xFFFAFAF8)))),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // showTagline is false, and the two Text lines below supply the wording under the
            // logo.
            MeroGoldLogo(showTagline = false)
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Nepal’s 1st Digital Gold & Silver",
                color = LuxuryGold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Serif,
                letterSpacing = 0.5.sp,
                textAlign = TextAlign.Center
            )
            // A top padding of 10dp separates this smaller gray line from the gold heading above
            // it.
            Text(
                text = "Digital Ownership. Physical Delivery.",
                modifier = Modifier.padding(top = 10.dp),
                color = SoftGray,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center
            )
        }
    }
}
