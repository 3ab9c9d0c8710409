/*
 * Logs an analytics event only when the KYC status is exactly "APPROVED".
 */
package com.example.ui.screens

import com.example.util.AnalyticsLogger

fun trackKycSeen(activeKycStatus: String) {
    if (activeKycStatus == "APPROVED") {
        AnalyticsLogger.trackKycApprovedSeen()
    }
}
