/*
 * Keeps one Firestore snapshot listener on the "rates" collection and reports per-gram buy and
 * sell prices for gold and silver to a callback. The registration is stored on the instance, so a
 * later monitorPrices call first removes the earlier listener. The listener is also removed when
 * the given scope's Job completes.
 */
package com.example.service

import com.example.data.model.MetalPrice
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SyncedPriceService {
    private val firestore = FirebaseFirestore.getInstance()
    private var listenerRegistration: ListenerRegistration? = null

    // Last known per-gram rates, updated from the "rates" collection
    private var lastKnownGoldBuy = 11850.0
    private var lastKnownGoldSell = 11613.0
    private var lastKnownSilverBuy = 148.0
    private var lastKnownSilverSell = 143.56

    /**
     * onPriceChanged receives "GOLD" or "SILVER" with buy and sell prices, once per matching
     * document in every snapshot, including the first one delivered.
     */
    fun monitorPrices(scope: kotlinx.coroutines.CoroutineScope, onPriceChanged: (String, Double, Double) -> Unit) {
        scope.launch {
            try {
                val ratesRef = firestore.collection("rates")
                // Removing the previous registration stops repeated calls from stacking several
                // listeners that would each fire the callback.
                listenerRegistration?.remove()
                val registration = ratesRef.addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        android.util.Log.e("POST_LOGIN_CRASH", "SyncedPriceService rates collection listener error. File: SyncedPriceService.kt, Line: 20. Error: ${error.message}", error)
                        return@addSnapshotListener
                    }

                    if (snapshot != null) {
                        // Each snapshot lists the whole collection, so unchanged prices are
                        // reported again whenever any rates document changes.
                        for (doc in snapshot.documents) {
                            // Documents that fail to deserialize are logged and skipped
                            val metalPrice: MetalPrice? = try {
                                doc.toObject(MetalPrice::class.java)
                            } catch (e: Exception) {
                                android.util.Log.e("POST_LOGIN_CRASH", "MetalPrice deserialization exception: rates collection in SyncedPriceService. Document ID: ${doc.id}. File: SyncedPriceService.kt, Line: 23. Error: ${e.message}", e)
                                null
                            }
                            if (metalPrice != null) {
                            val buyPrice = metalPrice.effectiveBuyPricePerGram()
                            val sellPrice = metalPrice.effectiveSellPricePerGram()
                            // A zero or negative price skips the document entirely. Example: buy
                            // 11850 with sell 0 leaves the stored values and fires no callback.
                            if (buyPrice > 0 && sellPrice > 0) {
                                // Only ids "GOLD_24K" and "SILVER_999" are mapped; every other
                                // document is ignored.
                                if (metalPrice.id == "GOLD_24K") {
                                    lastKnownGoldBuy = buyPrice
                                    lastKnownGoldSell = sellPrice
                                    onPriceChanged("GOLD", buyPrice, sellPrice)
                                } else if (metalPrice.id == "SILVER_999") {
                                    lastKnownSilverBuy = buyPrice
                                    lastKnownSilverSell = sellPrice
                                    onPriceChanged("SILVER", buyPrice, sellPrice)
                                }
                                }
                            }
                        }
                    }
                }
                listenerRegistration = registration
                // If the scope has no Job, the listener stays until the next monitorPrices call
                // removes it.
                scope.coroutineContext[Job]?.invokeOnCompletion { registration.remove() }
            } catch (e: Exception) {
                android.util.Log.e("SyncedPriceService", "Error monitoring firestore rates", e)
            }
        }
    }
}
