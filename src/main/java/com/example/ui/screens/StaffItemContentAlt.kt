/*
 * Renders one lazy-list item as a card that cannot be clicked, showing a name, department, divider
 * and description. Each missing field is replaced by fixed default text.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

class StaffItemContentAlt(val items: List<Any?>) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // This is the same unchecked cast as in StaffItemContent, so a non-map element throws.
        val staff = items[index] as Map<String, Any>
        // This reads the name key rather than fullName, so this renderer expects differently
        // shaped maps than StaffItemContent.
        val staffName = staff["name"]?.toString() ?: "STAFF"
        val staffDesc = staff["description"]?.toString() ?: "Standard Operational clearance."
        val staffDept = staff["department"]?.toString() ?: "Operations"
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, borderGray)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                Text(staffName, fontSize = 13.sp)
                Text(staffDept, fontSize = 11.sp)
                HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
                Text(staffDesc, fontSize = 10.sp)
            }
        }
    }
}
