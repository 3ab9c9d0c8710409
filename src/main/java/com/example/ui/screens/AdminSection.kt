/*
 * Defines the fixed set of admin console sections, each pairing a display label, a one-line
 * summary and a Material icon. The entries are plain constants with no behavior or mutable state.
 * Any code that lists them through entries or values() gets them in the declaration order used
 * here.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each constant passes its text and icon as constructor arguments. Ordinals follow the order of
 * the entries below, so reordering them changes both ordinal values and iteration order.
 */
enum class AdminSection(val displayName: String, val description: String, val icon: ImageVector) {
    /**
     * DASHBOARD is declared first, so it has ordinal zero and comes first in AdminSection.entries.
     */
    DASHBOARD("Dashboard", "System health & visual overview of Orivault operations.", Icons.Default.Home),
    CUSTOMERS("Customers", "Create customer accounts, reset passwords, manage staff roles.", Icons.Default.Person),
    KYC("KYC", "Approve or reject personal and corporate KYC applications.", Icons.Default.CheckCircle),
    /**
     * WALLET and PAYMENTS share the same wallet icon, so the icon alone cannot identify a section,
     * while the display names stay distinct.
     */
    WALLET("Wallet", "Approve gold/cash deposits & withdrawal requests.", Icons.Default.AccountBalanceWallet),
    PAYMENTS("Payments", "Configure payment gateways and deposit channels.", Icons.Default.AccountBalanceWallet),
    TRANSACTIONS("Transactions", "Detailed ledger audit and transaction receipt reviews.", Icons.Default.List),
    RATES_FEES("Rates & Fees", "Live bullion rates, gateway overrides, platform commission rates.", Icons.Default.Settings),
    BULLION("Bullion", "Products catalog inventory and fulfillment courier logistics.", Icons.Default.ShoppingCart),
    SMART_SAVER("Smart Saver", "Manage Smart Saver SIP operations and recurring plans.", Icons.Default.Star),
    WEALTH_VAULT("Wealth Vault", "Locked investment accounts, APR rewards, early closures.", Icons.Default.Lock),
    REFERRAL("Referral program", "Configure referral commissions and track connection paths.", Icons.Default.Share),
    ANNOUNCEMENTS("Announcements", "Broadcast emergency push alerts or general updates.", Icons.Default.Notifications),
    STAFF_SECURITY("Staff & Security", "Staff roles configuration, security risk monitor, master PIN reset.", Icons.Default.Warning),
    REPORTS_AUDIT("Reports & Audit", "Immutable audits, daily earnings, platform revenue analytics.", Icons.Default.Info)
}
