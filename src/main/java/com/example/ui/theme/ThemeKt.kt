/*
 * Builds the app's Material 3 theme from the palette colours and adds drawing helpers that reuse
 * those colours. MyApplicationTheme wraps content in MaterialTheme with a fixed light colour
 * scheme and Typography. The Modifier extensions add a translucent slate shadow and a 1 dp
 * gradient border, and GoldAccentLine draws a fading gold rule. The helpers read only the palette
 * constants, so they look the same inside or outside the theme.
 */
@file:JvmName("ThemeKt")

package com.example.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Maps the palette onto Material colour roles; any role not set here keeps the lightColorScheme
 * default.
 */
private val PremiumLightColorScheme = lightColorScheme(
    primary = LuxuryGold, // Classic metallic gold
    onPrimary = PureWhite,
    
    secondary = SlateDark, // Dark slate
    onSecondary = PureWhite,
    
    tertiary = GoldAccent, // Polished Gold for accents
    
    background = SilkWhite, // Light Ivory destination background
    onBackground = SlateDark, // Slate text color
    
    surface = PureWhite, // Snow white cards/elevated surfaces
    onSurface = SlateDark, // Dark slate typography
    surfaceVariant = AlabasterGold,
    onSurfaceVariant = SoftGray,
    
    error = SoftRed, // Rich crimson red
    
    outline = BorderGray // Divider color
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Every call gets the same PremiumLightColorScheme, so colours read through
    // MaterialTheme.colorScheme match the palette constants.
    MaterialTheme(
        colorScheme = PremiumLightColorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * Helper modifier for adding luxurious soft, dual-layer shadows to cards and surfaces.
 */
fun Modifier.premiumShadow(
    elevation: Dp = 6.dp,
    shape: RoundedCornerShape = RoundedCornerShape(16.dp)
): Modifier {
    // clip = false leaves content outside the shape visible. Both shadow colours are slate at low
    // alpha, 0.08 ambient and 0.12 spot, so the shadow reads as soft grey.
    return this.shadow(
        elevation = elevation,
        shape = shape,
        clip = false,
        ambientColor = SlateDark.copy(alpha = 0.08f),
        spotColor = SlateDark.copy(alpha = 0.12f)
    )
}

/**
 * Helper modifier for premium card borders, occasionally containing a soft gold hairline.
 */
fun Modifier.premiumCardBorder(
    isGoldAccent: Boolean = false,
    shape: RoundedCornerShape = RoundedCornerShape(16.dp)
): Modifier {
    return this.border(
        width = 1.dp,
        brush = if (isGoldAccent) {
            // Three-stop gradient from pale gold through LuxuryGold to near-white, running
            // top-left to bottom-right by the linearGradient default.
            androidx.compose.ui.graphics.Brush.linearGradient(
                colors = listOf(
                    SoftGoldAccent,
                    GoldAccent,
                    Color(0xFFFAF6E9)
                )
            )
        } else {
            androidx.compose.ui.graphics.Brush.linearGradient(
                colors = listOf(
                    BorderGray,
                    Color(0xFFF1F5F9)
                )
            )
        },
        shape = shape
    )
}

/**
 * A thin horizontal gold gradient divider for elegant separations
 */
@Composable
fun GoldAccentLine(modifier: Modifier = Modifier) {
    // Transparent at both ends, so the line fades in to LuxuryGold at its centre.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(
                androidx.compose.ui.graphics.Brush.horizontalGradient(
                    colors = listOf(
                        Color.Transparent,
                        SoftGoldAccent,
                        LuxuryGold,
                        SoftGoldAccent,
                        Color.Transparent
                    )
                )
            )
    )
}
