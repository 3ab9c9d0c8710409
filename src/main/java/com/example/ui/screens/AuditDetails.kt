/*
 * Renders one audit-log entry, read from a string-keyed map, as three stacked text lines: policy
 * name, version change with reviser, and date.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray

@Composable
internal fun AuditDetails(audit: Map<String, Any>) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Uses toString so a name value of any type still renders as text.
        Text(
            text = audit["policyName"]?.toString() ?: "Policy Updated",
            color = slateDark,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Missing keys fall back to defaults, so an entry lacking both versions shows 1.0 on each
        // side; present values are interpolated via their toString.
        val oldV = audit["oldVersion"] ?: "1.0"
        val newV = audit["newVersion"] ?: "1.0"
        val adminName = audit["adminName"] ?: "Auditor"
        Text(
            text = "Version: $oldV " + "\u2794" + " $newV | Revised By: $adminName", 
            color = softGray,
            fontSize = 10.sp
        )
        Text(
            text = "Date: ${audit["date"] ?: ""}",
            color = softGray,
            fontSize = 9.sp
        )
    }
}
