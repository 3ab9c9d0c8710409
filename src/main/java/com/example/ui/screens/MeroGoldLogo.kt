/*
 * Draws a brand wordmark from two serif text runs, the second in the gold 0xFFD4AF37, followed by
 * a small four-pointed star painted on a Canvas. MeroGoldLogo picks between a stacked column with
 * an optional tagline and one compact row. Both layouts call SparkleStar with a fixed size and an
 * upward offset so the star sits near the top of the text. Colors SlateDark and SoftGray come from
 * the theme package.
 */
package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftGray

// --- Custom Sparkle Star Accessory ---
@Composable
fun SparkleStar(modifier: Modifier = Modifier, color: Color = Color(0xFFD4AF37)) {
    // Canvas draws only into the size the caller's modifier gives it, so a bare Modifier leaves a
    // zero-size area and nothing appears.
    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height
        // Four-pointed star: each edge curves in toward the center
        val path = Path().apply {
            // The path starts at top-center and visits the four edge midpoints clockwise. Every
            // curve uses the center as its control point, so each edge bows inward; for an 18 by
            // 18 area the points are (9,0), (18,9), (9,18) and (0,9), with control (9,9).
            moveTo(width / 2f, 0f)
            quadraticTo(width / 2f, height / 2f, width, height / 2f)
            quadraticTo(width / 2f, height / 2f, width / 2f, height)
            quadraticTo(width / 2f, height / 2f, 0f, height / 2f)
            quadraticTo(width / 2f, height / 2f, width / 2f, 0f)
        }
        // drawPath fills by default, so the closed outline becomes a solid star.
        drawPath(
            path = path,
            color = color
        )
    }
}

/**
 * The modifier goes only on the outer Column or Row, so the caller's size and padding wrap the
 * whole logo.
 */
@Composable
fun MeroGoldLogo(
    modifier: Modifier = Modifier,
    vertical: Boolean = true,
    showTagline: Boolean = true
) {
    // The vertical flag selects the branch, and only the vertical branch reads showTagline; the
    // inline row never shows a tagline.
    if (vertical) {
        // Vertical stacked layout
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "MERO",
                    color = SlateDark,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Serif,
                    letterSpacing = 1.sp
                )
                Text(
                    text = "GOLD",
                    color = Color(0xFFD4AF37), // Premium metallic gold
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Serif,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.width(2.dp))
                // align(Alignment.Top) pins the star to the row's top edge, and the negative
                // offset lifts it 6dp higher like a superscript. offset moves only the drawing and
                // does not change the row's measured height.
                SparkleStar(
                    modifier = Modifier
                        .size(18.dp)
                        .align(Alignment.Top)
                        .offset(y = (-6).dp)
                )
            }
            // The spacer sits inside the check so that no gap is left when the tagline is hidden.
            if (showTagline) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "“Nepal's First Digital Gold & Bullion Platform”",
                    color = SoftGray,
                    fontSize = 11.sp,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center
                )
            }
        }
    } else {
        // Inline horizontal layout
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The inline variant uses mixed-case words at 20sp Bold with no extra letter spacing,
            // smaller than the 32sp ExtraBold stacked words.
            Text(
                text = "Mero",
                color = SlateDark,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
            )
            Text(
                text = "Gold",
                color = Color(0xFFD4AF37),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
            )
            Spacer(modifier = Modifier.width(2.dp))
            // The star is shrunk to 10dp and lifted only 2dp to keep its proportions with the
            // smaller text.
            SparkleStar(
                modifier = Modifier
                    .size(10.dp)
                    .align(Alignment.Top)
                    .offset(y = (-2).dp)
            )
        }
    }
}
