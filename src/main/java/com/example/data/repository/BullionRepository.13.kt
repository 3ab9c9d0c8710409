package com.example.data.repository

import android.util.Log
import com.example.data.db.BullionDao
import com.example.data.model.MetalPrice
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RedemptionOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BullionRepository(
    private val bullionDao: BullionDao,
    internal val scope: CoroutineScope
) {

    suspend fun updateRedemptionOrder(order: RedemptionOrder) {
        val synced = order.syncFields()
        bullionDao.updateRedemptionOrder(synced)
        // The local write finishes first. The upload runs on the scope without being awaited, and
        // a failure is only logged, so the local copy can differ from the cloud copy.
        scope.launch {
            try {
                getFirestore().collection("bullionOrders")
                    .document(synced.id.toString())
                    .set(synced)
                    .await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateRedemptionOrder", e)
            }
        }
    }

    suspend fun updateMetalPrice(id: String, buyPriceTola: Double, sellPriceTola: Double, trend: Double) {
        // With no stored row this returns silently, so nothing is saved, no history entry is
        // written and nothing is uploaded.
        var price = bullionDao.getMetalPriceById(id) ?: return
        price = price.copy(
            buyPriceTola = buyPriceTola,
            sellPriceTola = sellPriceTola,
            buyPriceGram = buyPriceTola / 11.664,
            sellPriceGram = sellPriceTola / 11.664,
            trend = trend
        ).syncFields()
        bullionDao.updateMetalPrice(price)
        
        // Log to rate history
        val historyEntry = RateHistoryEntry(
            metalId = id,
            buyPriceTola = buyPriceTola,
            sellPriceTola = sellPriceTola,
            timestamp = System.currentTimeMillis()
        )
        insertRateHistoryEntry(historyEntry)
        
        // A val holds the value as of this point for the launched upload.
        val updatedPrice = price
        scope.launch {
            try {
                getFirestore().collection("rates").document(id).set(updatedPrice).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateMetalPrice", e)
            }
        }
    }

    suspend fun updateMetalPriceAdvanced(
        id: String,
        buyPriceTola: Double,
        sellPriceTola: Double,
        buyPriceGram: Double,
        sellPriceGram: Double,
        trend: Double,
        oldBuyRate: Double,
        oldSellRate: Double,
        updatedBy: String?,
        note: String?
    ) {
        val existingPrice = bullionDao.getMetalPriceById(id)
        // Unlike updateMetalPrice, a missing row is created here. Gram prices come from the caller
        // and are not derived from the tola prices.
        val cleanedPrice = if (existingPrice != null) {
            existingPrice.copy(
                buyPriceTola = buyPriceTola,
                sellPriceTola = sellPriceTola,
                buyPriceGram = buyPriceGram,
                sellPriceGram = sellPriceGram,
                trend = trend
            ).syncFields()
        } else {
            MetalPrice(
                metalId = id,
                metalName = if (id == "GOLD_24K") "Gold" else "Silver",
                buyPriceTola = buyPriceTola,
                sellPriceTola = sellPriceTola,
                buyPriceGram = buyPriceGram,
                sellPriceGram = sellPriceGram,
                trend = trend
            ).syncFields()
        }
        bullionDao.updateMetalPrice(cleanedPrice)

        val historyEntry = RateHistoryEntry(
            metalId = id,
            buyPriceTola = buyPriceTola,
            sellPriceTola = sellPriceTola,
            timestamp = System.currentTimeMillis(),
            oldBuyPriceTola = oldBuyRate,
            oldSellPriceTola = oldSellRate,
            updatedByUserId = updatedBy,
            customLogNote = note
        )
        insertRateHistoryEntry(historyEntry)

        val finalPrice = cleanedPrice
        scope.launch {
            try {
                getFirestore().collection("rates").document(id).set(finalPrice).await()
            } catch (e: Exception) {
                Log.e("BRepository", "Cloud upload error updateMetalPriceAdvanced", e)
            }
        }
    }
}
