/*
 * Draws the favourite marker for a beneficiary at 20dp: a filled star in the gold accent when
 * isFavorite is true, otherwise an outlined star in soft gray. It reads only the object passed in,
 * so it changes when the caller supplies a beneficiary with an updated flag.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.Beneficiary
import com.example.ui.theme.GoldAccent as goldAccent
import com.example.ui.theme.SoftGray as softGray

@Composable
internal fun FavoriteIcon(beneficiary: Beneficiary) {
    Icon(if (beneficiary.isFavorite) Icons.Default.Star else Icons.Filled.StarBorder, "Favorite", modifier = Modifier.size(20.dp), tint = if (beneficiary.isFavorite) goldAccent else softGray)
}
