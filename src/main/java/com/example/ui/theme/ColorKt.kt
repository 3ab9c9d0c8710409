@file:JvmName("ColorKt")

package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Refined Premium Light Palette
val PureWhite = Color(0xFFFFFFFF)
val SilkWhite = Color(0xFFFAFAF8) // Warm ivory/off-white for sophistication
val WarmSand = Color(0xFFF5F2EA)
val AlabasterGold = Color(0xFFFAF9F6)

// Luxury Gold Palette
val LuxuryGold = Color(0xFFD4AF37) // Classic Metallic Gold
val SlateDark = Color(0xFF0F172A) // Dark slate for high-contrast titles
/**
 * Alias of LuxuryGold, so changing LuxuryGold changes every GoldAccent use too.
 */
val GoldAccent = LuxuryGold
val SoftGoldAccent = Color(0xFFE8D9A8) // Softer, lighter gold for secondary decor
val BorderGray = Color(0xFFE2E8F0) // Light slate gray border
val SoftGray = Color(0xFF64748B) // Slate gray for body text

val PortfolioGoldStart = Color(0xFFFAF6E5) // Pale cream gold
val PortfolioGoldEnd = Color(0xFFF1E4C3) // Soft beige gold
val WarmSandLight = Color(0xFFFAF9F5)

/**
 * Each accent colour pairs with the pale Bg tint below it for its box background.
 */
val SoftGreen = Color(0xFF10B981) // Professional soft emerald green
val SoftGreenBg = Color(0xFFECFDF5) // Soft minty box background
val SoftRed = Color(0xFFEF4444) // Elegant rich crimson red
val SoftRedBg = Color(0xFFFEF2F2) // Soft coral box background
val SoftOrange = Color(0xFFF59E0B) // Soft gold/amber
val SoftOrangeBg = Color(0xFFFFFBEB) // Warm amber box background
val SoftBlue = Color(0xFF3B82F6) // Elegant deep azure blue
val SoftBlueBg = Color(0xFFEFF6FF) // Serene sky blue box
