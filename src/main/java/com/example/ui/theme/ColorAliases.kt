package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Lower-case names of the ColorKt palette that screens import (a separate file: in ColorKt.kt they would
// clash with the PascalCase getters), and two tints with no counterpart there.
val borderGray = BorderGray
val luxuryGold = LuxuryGold
val pureWhite = PureWhite
val silkWhite = SilkWhite
val slateDark = SlateDark
val softGray = SoftGray
val softGreen = SoftGreen
val softOrange = SoftOrange
val softRed = SoftRed
val warmSand = WarmSand
val softVermillion = Color(0xFFE4572E) // red-orange back-arrow tint of the rate history
val EmeraldSoft = SoftGreen
