package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.AuditLogEntry
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PlatformSettings
import com.example.data.model.RateHistoryEntry

/**
 * Wraps BullionDao. The function below fills an empty local database with starting prices,
 * settings, inventory, audit rows, rate history and payment gateways.
 */
class BullionRepository(private val bullionDao: BullionDao) {

    /**
     * Check for initial seed metal prices and platform settings
     */
    suspend fun checkForSeedData() {
        // Any exception in seeding is logged and swallowed, so the caller always returns normally
        // and cannot tell whether seeding failed.
        try {
            // The direct read returns null when no settings row exists, and that null is what
            // triggers seeding.
            val initialSettings = bullionDao.getPlatformSettingsDirect()
            val defaultGold = bullionDao.getMetalPriceById("GOLD_24K")
            
            // Only the settings row and the GOLD_24K price are checked. If either is missing,
            // every block below runs again, even when prices, inventory, audit rows or history
            // already exist.
            if (initialSettings == null || defaultGold == null) {
                // Seed metal prices
                val startingPrices = listOf(
                    MetalPrice(
                        metalId = "GOLD_24K",
                        metalName = "Gold (999 Fine)",
                        currentRate = 200000.0,
                        previousRate = 198000.0,
                        trendPercentage = 0.45
                    ),
                    MetalPrice(
                        metalId = "SILVER_999",
                        metalName = "Silver (999 Fine)",
                        currentRate = 2300.0,
                        previousRate = 2250.0,
                        trendPercentage = 1.10
                    )
                )
                bullionDao.insertMetalPrices(startingPrices)

                // Seed default platform settings
                val defaultSettings = PlatformSettings(
                    "DEFAULT_CONFIG",
                    "MeroGold",
                    1.0,
                    1.0,
                    5.0,
                    1000.0,
                    "Nepal Only",
                    350.0,
                    15000.0
                )
                bullionDao.insertPlatformSettings(defaultSettings)

                // Seed materialized physical inventory catalog
                val startingInventory = listOf(
                    // GOLD DENOMINATIONS
                    InventoryItem("GOLD_1_AANA", "1 Aana Gold Coin (0.729g)", "GOLD", 0.729, 50),
                    InventoryItem("GOLD_1G", "1g Gold Coin", "GOLD", 1.0, 100),
                    InventoryItem("GOLD_5G", "5g Gold Bar", "GOLD", 5.0, 20),
                    InventoryItem("GOLD_10G", "10g Gold Bar", "GOLD", 10.0, 15),
                    InventoryItem("GOLD_1_TOLA_COIN", "1 Tola Gold Coin", "GOLD", 11.664, 10),
                    InventoryItem("GOLD_1_TOLA_BAR", "1 Tola Gold Bar", "GOLD", 11.664, 10),

                    // SILVER DENOMINATIONS
                    InventoryItem("SILVER_5G_COIN", "5g Silver Coin", "SILVER", 5.0, 50),
                    InventoryItem("SILVER_10G_COIN", "10g Silver Coin", "SILVER", 10.0, 50),
                    InventoryItem("SILVER_20G_COIN", "20g Silver Coin", "SILVER", 20.0, 40),
                    InventoryItem("SILVER_50G_COIN", "50g Silver Coin", "SILVER", 50.0, 30),
                    InventoryItem("SILVER_1_TOLA_COIN", "1 Tola Silver Coin", "SILVER", 11.664, 20),
                    InventoryItem("SILVER_5G_BAR", "5g Silver Bar", "SILVER", 5.0, 50),
                    InventoryItem("SILVER_10G_BAR", "10g Silver Bar", "SILVER", 10.0, 50),
                    InventoryItem("SILVER_20G_BAR", "20g Silver Bar", "SILVER", 20.0, 40),
                    InventoryItem("SILVER_50G_BAR", "50g Silver Bar", "SILVER", 50.0, 30),
                    InventoryItem("SILVER_100G_BAR", "100g Silver Bar", "SILVER", 100.0, 35),
                    InventoryItem("SILVER_200G_BAR", "200g Silver Bar", "SILVER", 200.0, 20),
                    InventoryItem("SILVER_500G_BAR", "500g Silver Bar", "SILVER", 500.0, 15),
                    InventoryItem("SILVER_1KG_BAR", "1kg Silver Bar", "SILVER", 1000.0, 10)
                )
                bullionDao.insertInventoryItems(startingInventory)

                // Seed audit logs
                val initialAuditLogs = listOf(
                    AuditLogEntry(
                        1,
                        "System",
                        "Core Genesis Engine started",
                        "30 May 2026",
                        "08:15 AM",
                        "NONE",
                        "MeroGold Version 3.0"
                    ),
                    AuditLogEntry(
                        2,
                        "Regulatory Analyst",
                        "Verify smart contracts & physical backup reserves",
                        "30 May 2026",
                        "08:30 AM",
                        "NONE",
                        "1-to-1 Allocated Physical Gold & Silver"
                    )
                )
                // Audit rows are inserted one at a time with fixed ids 1 and 2, unlike the other
                // seeds, which use bulk inserts.
                initialAuditLogs.forEach { bullionDao.insertAuditLog(it) }

                // Seed basic sample chart history
                val rateHistoryList = mutableListOf<RateHistoryEntry>()
                // One timestamp is taken, so the history runs from five days back up to the
                // "latest" rows, all measured from the same instant.
                val currentTime = System.currentTimeMillis()
                for (i in 5 downTo 1) {
                    // The product is computed in Int before it is subtracted from the Long. i = 5
                    // gives 432,000,000 ms (five days), which fits. Any i above 24 would overflow
                    // Int.
                    val historicalTime = currentTime - (i * 24 * 60 * 60 * 1000)
                    rateHistoryList.add(
                        RateHistoryEntry(
                            metalId = "GOLD_24K",
                            buyRate = 197000.0 - (i * 500).toDouble() + (i * 120).toDouble(),
                            sellRate = 195000.0 - (i * 500).toDouble() + (i * 120).toDouble(),
                            timestamp = historicalTime
                        )
                    )
                    rateHistoryList.add(
                        RateHistoryEntry(
                            metalId = "SILVER_999",
                            buyRate = 2240.0 - (i * 15).toDouble(),
                            sellRate = 2190.0 - (i * 15).toDouble(),
                            timestamp = historicalTime
                        )
                    )
                }
                // latest
                rateHistoryList.add(
                    RateHistoryEntry(
                        metalId = "GOLD_24K",
                        buyRate = 200000.0,
                        sellRate = 198000.0,
                        timestamp = currentTime
                    )
                )
                rateHistoryList.add(
                    RateHistoryEntry(
                        metalId = "SILVER_999",
                        buyRate = 2300.0,
                        sellRate = 2250.0,
                        timestamp = currentTime
                    )
                )
                bullionDao.insertRateHistories(rateHistoryList)
            }

            // Seed gateways if empty
            try {
                val existingGateways = bullionDao.getAllPaymentGatewaysDirect()
                // Defaults are added only to an empty table. If any gateway row exists, none of
                // the missing defaults are inserted.
                if (existingGateways.isEmpty()) {
                    val defaultGateways = listOf(
                        PaymentGatewayConfig(
                            gatewayId = "ESEWA",
                            gatewayName = "eSewa",
                            isEnabled = false,
                            isSandbox = false,
                            minTransactionLimit = 100.0,
                            maxTransactionLimit = 100000.0,
                            dailyUserLimit = 500000.0,
                            depositFeePercentage = 1.5,
                            depositFeeFlat = 5.0,
                            settlementMode = "Auto Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-ESEWA-789",
                            clientId = "CLI-ESEWA-456",
                            secretKey = "SECK-ESEWA-123"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "KHALTI",
                            gatewayName = "Khalti",
                            isEnabled = false,
                            isSandbox = false,
                            minTransactionLimit = 100.0,
                            maxTransactionLimit = 100000.0,
                            dailyUserLimit = 500000.0,
                            depositFeePercentage = 1.5,
                            depositFeeFlat = 5.0,
                            settlementMode = "Auto Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-KHALTI-111",
                            clientId = "CLI-KHALTI-222",
                            secretKey = "SECK-KHALTI-333"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "FONEPAY",
                            gatewayName = "Fonepay",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 100.0,
                            maxTransactionLimit = 200000.0,
                            dailyUserLimit = 1000000.0,
                            depositFeePercentage = 1.0,
                            depositFeeFlat = 0.0,
                            settlementMode = "Auto Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-FONEPAY-444",
                            clientId = "CLI-FONEPAY-555",
                            secretKey = "SECK-FONEPAY-666"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "CONNECT_IPS",
                            gatewayName = "ConnectIPS",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 100.0,
                            maxTransactionLimit = 1000000.0,
                            dailyUserLimit = 5000000.0,
                            depositFeePercentage = 0.0,
                            depositFeeFlat = 2.0,
                            settlementMode = "Manual Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-CIPS-777",
                            clientId = "CLI-CIPS-888",
                            secretKey = "SECK-CIPS-999"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "NEPALPAY_QR",
                            gatewayName = "NepalPay QR",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 10.0,
                            maxTransactionLimit = 100000.0,
                            dailyUserLimit = 200000.0,
                            depositFeePercentage = 0.0,
                            depositFeeFlat = 0.0,
                            settlementMode = "Auto Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-NPQR-000",
                            clientId = "CLI-NPQR-111",
                            secretKey = "SECK-NPQR-222"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "VISA",
                            gatewayName = "Visa",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 500.0,
                            maxTransactionLimit = 500000.0,
                            dailyUserLimit = 1000000.0,
                            depositFeePercentage = 2.5,
                            depositFeeFlat = 15.0,
                            settlementMode = "Manual Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-VISA-333",
                            clientId = "CLI-VISA-444",
                            secretKey = "SECK-VISA-555"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "MASTERCARD",
                            gatewayName = "Mastercard",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 500.0,
                            maxTransactionLimit = 500000.0,
                            dailyUserLimit = 1000000.0,
                            depositFeePercentage = 2.5,
                            depositFeeFlat = 15.0,
                            settlementMode = "Manual Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-MC-666",
                            clientId = "CLI-MC-777",
                            secretKey = "SECK-MC-888"
                        ),
                        PaymentGatewayConfig(
                            gatewayId = "BANK_TRANSFER",
                            gatewayName = "Manual Deposit",
                            isEnabled = true,
                            isSandbox = false,
                            minTransactionLimit = 1000.0,
                            maxTransactionLimit = 5000000.0,
                            dailyUserLimit = 20000000.0,
                            depositFeePercentage = 0.0,
                            depositFeeFlat = 0.0,
                            settlementMode = "Manual Settlement",
                            status = "ONLINE",
                            merchantId = "MCH-MANUAL-999",
                            clientId = "CLI-MANUAL-111",
                            secretKey = "SECK-MANUAL-222"
                        )
                    )
                    bullionDao.insertPaymentGateways(defaultGateways)
                }
            } catch (e1: Exception) {
                android.util.Log.e("BRepository", "Failed to seed default payment gateways", e1)
            }
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Local seeding crash", e)
        }

        // This log line runs whether seeding succeeded, failed or was skipped.
        android.util.Log.i("BRepository", "Remote cloud seeding disabled on Android client startup.")
    }
}
