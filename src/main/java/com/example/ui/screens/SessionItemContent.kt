package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softRed

/**
 * Renders one session row. Each entry is a loosely typed map, so every shown field falls back to a
 * default when its key is missing.
 */
class SessionItemContent(private val items: List<Map<String, Any>>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Caller-supplied bits take priority. The composer is asked about scope and index only
        // when those bits are zero.
        if ((changed and 0b0110) == 0) dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        if ((changed and 0b00110000) == 0) dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        // Skip the row only when neither scope nor index changed and the composer allows skipping.
        if ((dirty and 0b10010011) == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // index must lie within items, or get throws.
        val s = items.get(index)
        composer.startReplaceGroup(-1162108977)
        sourceInformation(composer, "C*24997@1461696L38,25000@1461964L3790,24995@1461560L4194:AdminScreen.kt#2thlc2")

        // fullName wins over userName. If both are absent, "System User" is shown.
        val name = s["fullName"]?.toString() ?: s["userName"]?.toString() ?: "System User"
        // Example: no merogoldId and phoneNumber "5551234" gives "MERO-1234". With no phone it
        // gives "MERO-0000". A phone shorter than four characters is used whole.
        val meroID = s["merogoldId"]?.toString() ?: "MERO-${s["phoneNumber"]?.toString()?.takeLast(4) ?: "0000"}"
        val role = s["userType"]?.toString() ?: "Customer"
        
        // Only Long values count. An Int or String timestamp falls through to loginTime, then to
        // 0L.
        var loginTime = (s["timestamp"] as? Long) ?: (s["loginTime"] as? Long) ?: 0L
        val logoutTime = s["logoutTime"] as? Long
        
        val deviceInfo = s["deviceName"]?.toString() ?: "Unknown Device"
        val os = s["os"]?.toString() ?: s["operatingSystem"]?.toString() ?: "Android OS"
        val appVersion = s["appVersion"]?.toString() ?: "v2.4.1"
        val ipAddress = s["ipAddress"]?.toString() ?: "192.168.1.1"
        val status = s["loginStatus"]?.toString() ?: s["status"]?.toString() ?: "SUCCESS"
        // The comparison ignores case, so "success" also counts. Any other status draws the red
        // border.
        val isSuccess = status.uppercase() == "SUCCESS"
        
        Card(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(10.dp),
            CardDefaults.cardColors(containerColor = pureWhite),
            null,
            BorderStroke(1.dp, if (isSuccess) borderGray else softRed.copy(alpha = 0.3f)),
            rememberComposableLambda(
                -808484442,
                true,
                SessionLogDetailContent(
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
                ),
                composer,
                54
            ),
            composer,
            196614,
            8
        )
        // Closes the group opened before the fields were read. It must stay paired with
        // startReplaceGroup.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
