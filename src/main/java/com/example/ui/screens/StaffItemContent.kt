/*
 * Renders one staff row of a lazy list as a clickable card showing the staff member's full name
 * and a coloured status badge. A tap passes the row's map and the shared selection state to
 * AdminStaffSelectDetailAction.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softGray
import com.example.ui.theme.softGreen
import com.example.ui.theme.softOrange

class StaffItemContent(val items: List<Any?>, val selectedStaffForDetailState: MutableState<Map<String, Any>?>) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast assumes the element at this index is a Map<String, Any>, and any other element
        // throws here; the unchecked generic cast is why the warning is suppressed.
        val staff = items[index] as Map<String, Any>
        // A missing status is treated as ACTIVE, so rows without the field show the green badge.
        val status = staff["status"]?.toString() ?: "ACTIVE"
        // Example: ACTIVE gives softGreen, SUSPENDED gives softOrange, and any other value, such
        // as DISABLED, gives softGray.
        val statusClr = if (status == "ACTIVE") softGreen else if (status == "SUSPENDED") softOrange else softGray
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = AdminStaffSelectDetailAction(staff, selectedStaffForDetailState)),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, borderGray)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Falls back to the fixed label when fullName is absent.
                Text(staff["fullName"]?.toString() ?: "Staff Account", fontSize = 13.sp)
                // The badge uses the status colour for its text and a copy of it at 30% opacity
                // for its background.
                Text(
                    status,
                    color = statusClr,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .background(statusClr.copy(alpha = 0.3f))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
    }
}
