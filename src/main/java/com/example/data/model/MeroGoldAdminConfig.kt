package com.example.data.model

/**
 * Configuration model for system-level parameters configured by MEROGOLD admins.
 */
data class MeroGoldAdminConfig(
    val buyProcessingFeePercent: Double = 1.0, // e.g. 1%
    val sellProcessingFeePercent: Double = 1.0, // e.g. 1%
    val physicalDeliveryFeePercent: Double = 5.0, // e.g. 5%
    val isAuditLoggingActive: Boolean = true,
    val isSystemKYCStrictEnabled: Boolean = true
)
