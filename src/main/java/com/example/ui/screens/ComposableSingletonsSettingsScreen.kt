/*
 * Holds fixed composable lambdas for a preferences screen: a title, a back icon, an intro card and
 * a section header. The title and icon take no receiver, so they can fill plain slots. The intro
 * card and the header use a LazyItemScope receiver, so they are meant to be called from inside a
 * lazy list item. The card draws its body by passing introCardContent as its content.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray

object ComposableSingletonsSettingsScreen {
  internal val title: @Composable () -> Unit = {
      Text("Preferences", color = slateDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
   }

  /**
   * This uses the KeyboardArrowLeft glyph rather than the ArrowBack glyph used on the rate history
   * screen. It is auto-mirrored, so it points the other way in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Navigate back", tint = slateDark)
   }

  /**
   * The ColumnScope receiver matches the type of Card's content parameter, which lets introCard
   * pass this lambda straight to the card. The inner Column fills the width and insets the text by
   * 20dp. A 4dp spacer separates the gold heading from the description. The 17sp line height on
   * 12sp text adds space between wrapped lines.
   */
  internal val introCardContent: @Composable ColumnScope.() -> Unit = {
      Column(
         modifier = Modifier.fillMaxWidth().padding(20.dp),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start,
         content = {
            Text(
               text = "Lumora Experience\u2122",
               color = luxuryGold,
               fontSize = TextUnit(20f, TextUnitType.Sp),
               fontWeight = FontWeight.SemiBold,
               letterSpacing = TextUnit(0.5f, TextUnitType.Sp)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
               text = "A sensory identity framework curated for digital security, clarity, and physical reserve assurance. Tailor your acoustic, haptic, and visual experience.",
               color = softGray,
               fontSize = TextUnit(12f, TextUnitType.Sp),
               lineHeight = TextUnit(17f, TextUnitType.Sp)
            )
         }
      )
   }

  /**
   * The card has a white container, 16dp corners and 2dp elevation. Its 1dp border uses borderGray
   * at 60% alpha, so the edge looks lighter than the full colour.
   */
  internal val introCard: @Composable LazyItemScope.() -> Unit = {
      Card(
         modifier = Modifier.fillMaxWidth(),
         shape = RoundedCornerShape(16.dp),
         colors = CardDefaults.cardColors(
            containerColor = pureWhite
         ),
         elevation = CardDefaults.cardElevation(
            2.dp
         ),
         border = BorderStroke(1.dp, borderGray.copy(alpha = 0.6f)),
         content = introCardContent
      )
   }

  /**
   * The padding arguments run start, top, end, bottom, giving 4dp at the start, 8dp above, none at
   * the end and 4dp below. The 1.2sp letter spacing widens this small uppercase label.
   */
  internal val sensoryEmissionsHeader: @Composable LazyItemScope.() -> Unit = {
      Text(
         text = "SENSORY EMISSIONS",
         modifier = Modifier.padding(4.dp, 8.dp, 0.dp, 4.dp),
         color = softGray,
         fontSize = TextUnit(11f, TextUnitType.Sp),
         fontWeight = FontWeight.Bold,
         letterSpacing = TextUnit(1.2f, TextUnitType.Sp)
      )
   }
}
