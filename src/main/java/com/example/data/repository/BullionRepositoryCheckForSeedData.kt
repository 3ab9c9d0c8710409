/*
 * Seeds default Firestore data from the client, but only when a JVM system property enables it and
 * the rates collection is empty. Settings, nineteen inventory items and two audit entries are
 * written first, each awaited in turn, and the two rates last in one batch, so an empty rates
 * collection means seeding has not finished. A failure is logged and stops the remaining writes.
 * The function ends by logging that the password cleanup migration is disabled.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AuditLogEntry
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.data.model.PlatformSettings
import kotlinx.coroutines.tasks.await

/**
 * The "skipped" message is logged on every call, before the property is checked, even when seeding
 * then runs.
 */
suspend fun BullionRepository.checkForSeedData() {
    Log.i("BRepository", "Remote cloud seeding skipped on client startup.")
    // Seeding only runs when explicitly enabled through a system property and the rates collection is empty.
    if (System.getProperty("merogold.enableClientCloudSeeding") == "true") try {
        // Reads the whole rates collection only to test whether it is empty.
        val snapshot = firestore.collection("rates").get().await()
        // Only the rates collection is checked. Rates are written last, in one batch, so the
        // collection stays empty until settings, inventory and audit logs have been seeded.
        if (snapshot.isEmpty) {
        // The prices are built here but written last; syncFields is applied to each before it is
        // stored.
        val rates = listOf(
            MetalPrice(
                id = "GOLD_24K",
                metalType = "Gold (999 Fine)",
                buyPricePerTola = 200000.0, // 200,000 per Tola
                sellPricePerTola = 198000.0, // 198,000 per Tola
                changePercent = 0.45 // Up 0.45%
            ).syncFields(),
            MetalPrice(
                id = "SILVER_999",
                metalType = "Silver (999 Fine)",
                buyPricePerTola = 2300.0, // 2,300
                sellPricePerTola = 2250.0,
                changePercent = 1.10 // Up 1.10%
            ).syncFields()
        )
        
        // The rates are written after the other collections, at the end of this block.
        
        val settings = PlatformSettings(
            id = "DEFAULT_CONFIG",
            platformName = "Aurelion",
            buyFactor = 1.0,
            sellFactor = 1.0,
            storageFeePercent = 5.0,
            minLimit = 1000.0,
            geoFenceCountry = "Nepal Only",
            exchangeRateRsUsd = 350.0,
            maxTradeLimit = 15000.0
        ).syncFields()
        
        // Replaces the settings document outright if it already exists.
        firestore.collection("settings").document("DEFAULT_CONFIG").set(settings).await()
        
        val list = listOf(
            InventoryItem(
                id = "GOLD_1_AANA",
                itemPattern = "1 Aana Gold Coin (0.729g)",
                metalType = "GOLD",
                weightGrams = 0.729,
                availableUnits = 50
            ),
            InventoryItem(
                id = "GOLD_1G",
                itemPattern = "1g Gold Coin",
                metalType = "GOLD",
                weightGrams = 1.0,
                availableUnits = 100
            ),
            InventoryItem(
                id = "GOLD_5G",
                itemPattern = "5g Gold Bar",
                metalType = "GOLD",
                weightGrams = 5.0,
                availableUnits = 20
            ),
            InventoryItem(
                id = "GOLD_10G",
                itemPattern = "10g Gold Bar",
                metalType = "GOLD",
                weightGrams = 10.0,
                availableUnits = 15
            ),
            InventoryItem(
                id = "GOLD_1_TOLA_COIN",
                itemPattern = "1 Tola Gold Coin",
                metalType = "GOLD",
                weightGrams = 11.664,
                availableUnits = 10
            ),
            InventoryItem(
                id = "GOLD_1_TOLA_BAR",
                itemPattern = "1 Tola Gold Bar",
                metalType = "GOLD",
                weightGrams = 11.664,
                availableUnits = 10
            ),
            InventoryItem(
                id = "SILVER_5G_COIN",
                itemPattern = "5g Silver Coin",
                metalType = "SILVER",
                weightGrams = 5.0,
                availableUnits = 50
            ),
            InventoryItem(
                id = "SILVER_10G_COIN",
                itemPattern = "10g Silver Coin",
                metalType = "SILVER",
                weightGrams = 10.0,
                availableUnits = 50
            ),
            InventoryItem(
                id = "SILVER_20G_COIN",
                itemPattern = "20g Silver Coin",
                metalType = "SILVER",
                weightGrams = 20.0,
                availableUnits = 40
            ),
            InventoryItem(
                id = "SILVER_50G_COIN",
                itemPattern = "50g Silver Coin",
                metalType = "SILVER",
                weightGrams = 50.0,
                availableUnits = 30
            ),
            InventoryItem(
                id = "SILVER_1_TOLA_COIN",
                itemPattern = "1 Tola Silver Coin",
                metalType = "SILVER",
                weightGrams = 11.664,
                availableUnits = 20
            ),
            InventoryItem(
                id = "SILVER_5G_BAR",
                itemPattern = "5g Silver Bar",
                metalType = "SILVER",
                weightGrams = 5.0,
                availableUnits = 50
            ),
            InventoryItem(
                id = "SILVER_10G_BAR",
                itemPattern = "10g Silver Bar",
                metalType = "SILVER",
                weightGrams = 10.0,
                availableUnits = 50
            ),
            InventoryItem(
                id = "SILVER_20G_BAR",
                itemPattern = "20g Silver Bar",
                metalType = "SILVER",
                weightGrams = 20.0,
                availableUnits = 40
            ),
            InventoryItem(
                id = "SILVER_50G_BAR",
                itemPattern = "50g Silver Bar",
                metalType = "SILVER",
                weightGrams = 50.0,
                availableUnits = 30
            ),
            InventoryItem(
                id = "SILVER_100G_BAR",
                itemPattern = "100g Silver Bar",
                metalType = "SILVER",
                weightGrams = 100.0,
                availableUnits = 35
            ),
            InventoryItem(
                id = "SILVER_200G_BAR",
                itemPattern = "200g Silver Bar",
                metalType = "SILVER",
                weightGrams = 200.0,
                availableUnits = 20
            ),
            InventoryItem(
                id = "SILVER_500G_BAR",
                itemPattern = "500g Silver Bar",
                metalType = "SILVER",
                weightGrams = 500.0,
                availableUnits = 15
            ),
            InventoryItem(
                id = "SILVER_1KG_BAR",
                itemPattern = "1kg Silver Bar",
                metalType = "SILVER",
                weightGrams = 1000.0,
                availableUnits = 10
            )
        )
        
        // Each item is awaited before the next; a failure stops the loop, and since rates are
        // still empty the next enabled run starts over and rewrites the same ids.
        for (item in list) {
            firestore.collection("inventory").document(item.id).set(item).await()
        }
            // The entries keep fixed ids 1 and 2, so a rerun overwrites them rather than adding
            // more.
            val logs = listOf(
                AuditLogEntry(1, "System", "Core Genesis Engine started", "30 May 2026", "08:15 AM", "NONE", "Aurelion Version 3.0"),
                AuditLogEntry(2, "Regulatory Analyst", "Verify smart contracts & physical backup reserves", "30 May 2026", "08:30 AM", "NONE", "1-to-1 Allocated Physical Gold & Silver")
            )
        
            for (log in logs) {
                firestore.collection("auditLogs").document(log.id.toString()).set(log).await()
            }

            // All rates are committed together in one batch. Using rate.id as the document id
            // means set overwrites a document rather than adding a duplicate.
            val batch = firestore.batch()
            for (rate in rates) {
                batch.set(firestore.collection("rates").document(rate.id), rate)
            }
            // A failed commit leaves rates empty, which lets a later enabled run repeat the whole
            // seeding.
            batch.commit().await()
        }
    } catch (e: Exception) {
        // Covers the initial read and every write above.
        Log.e("BRepository", "Remote cloud seeding failed or denied: ${e.message}", e)
    }

    // This block only logs; no migration runs here.
    try {
        Log.i("BRepository", "Firestore password cleanup migration is disabled to preserve login credentials.")
    } catch (e: Exception) {
        Log.e("BRepository", "Failed to launch migration: ${e.message}")
    }
}
