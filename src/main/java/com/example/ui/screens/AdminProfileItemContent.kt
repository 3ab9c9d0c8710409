/*
 * Draws one user profile as a tappable card row in a lazy list, taking the profile by index from
 * the list passed in. Tapping writes "codeholders" into the shared section state and empties the
 * shared search query, and whoever observes those states handles navigation. The left side shows
 * the name, an ADMIN badge for admin-role profiles, the email and the codeholder id. The right
 * side shows current and lifetime points, both passed through formatPoints.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.UserProfile
import com.example.ui.theme.BorderGray
import com.example.ui.theme.InkBlack
import com.example.ui.theme.InkBoneAlt
import com.example.ui.theme.InkCharcoal
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.StatusActive

/**
 * The section and query states belong to the caller; this class only writes them, and it reads
 * nothing but items.
 */
class AdminProfileItemContent(private val items: List<UserProfile>, private val activeSection: MutableState<String>, private val globalSearchQuery: MutableState<String>) {
    @Composable
    operator fun invoke(interactionSource: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws, so the caller's item count
        // must come from this same list.
        val profile = items[index]
        Card(
    modifier = Modifier
        .fillMaxWidth()
        .clickable {
            // Clearing the query on tap means the codeholders section opens without any filter
            // left over from an earlier search.
            activeSection.value = "codeholders"
            globalSearchQuery.value = ""
        },
    colors = CardDefaults.cardColors(containerColor = SilkWhite),
    border = BorderStroke(1.dp, BorderGray)
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = profile.name, style = MaterialTheme.typography.bodyLarge, color = InkBlack, fontWeight = FontWeight.Bold)
                // The match is exact and case-sensitive: a role of "admin" gets the badge, but
                // "Admin" or "ADMIN" does not.
                if (profile.role == "admin") {
                    // The spacer sits inside the if, so a non-admin name has no trailing gap.
                    Spacer(modifier = Modifier.width(6.dp))
                    Box(
                        modifier = Modifier
                            .background(StatusActive, RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 1.dp)
                    ) {
                        Text(text = "ADMIN", style = MaterialTheme.typography.labelSmall, color = SilkWhite, fontWeight = FontWeight.Bold, fontSize = 8.sp)
                    }
                }
            }
            Spacer(modifier = Modifier.height(3.dp))
            Text(text = profile.email, style = MaterialTheme.typography.bodySmall, color = InkBoneAlt)
            Spacer(modifier = Modifier.height(2.dp))
            // Label and id are separate Text calls so that only the id is bold and black.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Code: ", style = MaterialTheme.typography.labelSmall, color = InkBoneAlt)
                Text(text = profile.codeholderId, style = MaterialTheme.typography.labelSmall, color = InkBlack, fontWeight = FontWeight.Bold)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // formatPoints formats the balance before the " pts" suffix is added; the lifetime
            // line below uses a "Lifetime: " prefix and no suffix.
            Text(text = "${formatPoints(profile.pointsBalance)} pts", style = MaterialTheme.typography.labelLarge, color = InkBlack, fontWeight = FontWeight.ExtraBold)
            Spacer(modifier = Modifier.height(3.dp))
            Text(text = "Lifetime: ${formatPoints(profile.lifetimePoints)}", style = MaterialTheme.typography.labelSmall, color = InkCharcoal)
        }
    }
}
    }
}
