/*
 * Renders one login session row from an untyped map. Each displayed field is read from one or more
 * keys in turn, with a fixed fallback value. The status decides the border colour, and all the
 * values go to SessionLogDetailContent as the card body.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softRed

class SessionItemContent(private val items: List<Map<String, Any>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val s = items.get(index)

        val name = s["fullName"]?.toString() ?: s["userName"]?.toString() ?: "System User"
        // Without merogoldId, builds an ID from the last four characters of the phone number, so a
        // phone ending 4567 gives MERO-4567. With no phone, the ID is MERO-0000.
        val meroID = s["merogoldId"]?.toString() ?: "MERO-${s["phoneNumber"]?.toString()?.takeLast(4) ?: "0000"}"
        val role = s["userType"]?.toString() ?: "Customer"
        
        // Values stored as anything other than Long are ignored, so an Int timestamp falls through
        // to loginTime and then to 0.
        var loginTime = (s["timestamp"] as? Long) ?: (s["loginTime"] as? Long) ?: 0L
        val logoutTime = s["logoutTime"] as? Long
        
        val deviceInfo = s["deviceName"]?.toString() ?: "Unknown Device"
        val os = s["os"]?.toString() ?: s["operatingSystem"]?.toString() ?: "Android OS"
        val appVersion = s["appVersion"]?.toString() ?: "v2.4.1"
        val ipAddress = s["ipAddress"]?.toString() ?: "192.168.1.1"
        val status = s["loginStatus"]?.toString() ?: s["status"]?.toString() ?: "SUCCESS"
        // The comparison ignores case. A missing status counts as success, and any other value
        // draws a faint red border.
        val isSuccess = status.uppercase() == "SUCCESS"
        
        Card(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(10.dp),
            CardDefaults.cardColors(containerColor = pureWhite),
            border = BorderStroke(1.dp, if (isSuccess) borderGray else softRed.copy(alpha = 0.3f)),
            content = SessionLogDetailContent(
                isSuccess,
                name,
                meroID,
                role,
                loginTime,
                logoutTime,
                deviceInfo,
                os,
                ipAddress,
                appVersion
            )
        )
    }
}
