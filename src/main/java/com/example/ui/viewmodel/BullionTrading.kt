/*
 * Provides the trade and physical-order actions that BullionViewModel delegates to, written as
 * extension functions so they can use the view model's repository, online check and idempotency
 * keys. Each action checks its input, requires the device to be online and builds a basis list. It
 * then calls a repository callable on the IO dispatcher with the key for that basis. A success
 * clears the key and returns a readable message. An exception is logged and returned as a failure
 * with the key still stored, so a retry with the same inputs sends the same key again.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import com.example.data.model.InventoryItem
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.util.AnalyticsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The bodies of buyBullion, sellBullion, submitBullionOrder and submitRedemptionOrder: each ends in its callable
// function, which checks the balances and prices the trade or order on the server.

private fun metalOf(metalId: String) = if (metalId.uppercase().contains("SILVER")) "SILVER" else "GOLD"

/**
 * Every value other than "GOLD" is shown as "Silver".
 */
private fun metalName(metal: String) = if (metal == "GOLD") "Gold" else "Silver"

/** Buys for an NPR amount ([quantity]) or sells grams; a success plays the BUY_/SELL_ tone of the metal. */
internal suspend fun BullionViewModel.executeTrade(metalId: String, quantity: Double, paymentMethod: String?, buy: Boolean): Result<String> {
    // For a buy, quantity is an NPR amount; for a sell, it is grams. Zero or negative values fail
    // before any network check.
    if (quantity <= 0.0) return Result.failure(Exception(if (buy) "Enter an amount greater than zero." else "Enter the grams to sell."))
    if (!requireOnlineForSecureAction()) return Result.failure(Exception("You are offline."))
    // Any id that contains "SILVER", in any case, maps to SILVER; everything else maps to GOLD. So
    // "silver_999" gives SILVER, and "GOLD_24K" or an unknown id gives GOLD.
    val metal = metalOf(metalId)
    val operation = if (buy) "BUY" else "SELL"
    // The payment method is dropped when it is null, as it always is for sells. A buy of 5000.0 by
    // WALLET therefore keys on "BUY|GOLD|5000.0|WALLET".
    val basis = listOfNotNull(metal, quantity.toString(), paymentMethod)
    return withContext(Dispatchers.IO) {
        try {
            // A key left over from a failed attempt with the same basis is reused here, because
            // keys are cleared only after success.
            val key = idempotencyKeyFor(operation, basis)
            val result = if (buy) repository.executeBuyCallable(metal, quantity, key) else repository.executeSellCallable(metal, quantity, key)
            // The key is cleared only after the callable returns, so the next identical trade gets
            // a fresh key.
            clearIdempotencyKey(operation, basis)
            // The tone name is the operation and metal joined by an underscore, such as "BUY_GOLD"
            // or "SELL_SILVER".
            MeroGoldAudioEngine.getInstance(getApplication<Application>()).playSuccessTone("${operation}_$metal")
            // The per-gram rate uses the net amount for buys and the gross amount for sells. For
            // example, a buy with net 9900 for 0.5 g gives 19800. When zero grams come back, the
            // rate is 0.0 rather than a division by zero.
            val rate = if (result.grams > 0) (if (buy) result.netAmount else result.grossAmount) / result.grams else 0.0
            // Buys report the gross amount to analytics and sells report the net amount.
            if (buy) AnalyticsLogger.trackBuyCompleted(result.grossAmount, rate, metal) else AnalyticsLogger.trackSellCompleted(result.netAmount, rate, metal)
            Result.success(
                if (buy) "Bought %.4f g of %s for Rs. %,.2f (fee Rs. %,.2f).".format(result.grams, metalName(metal), result.grossAmount, result.feeAmount)
                else "Sold %.4f g of %s for Rs. %,.2f (fee Rs. %,.2f).".format(result.grams, metalName(metal), result.netAmount, result.feeAmount)
            )
        } catch (e: Exception) {
            Log.e("BViewModel", "executeTrade $operation failed", e)
            Result.failure(e)
        }
    }
}

/**
 * Takes the first exact name match from the current inventory snapshot. It returns null when the
 * item is absent or the inventory has not loaded yet.
 */
private fun BullionViewModel.catalogueItem(productName: String): InventoryItem? =
    allInventoryItems.value.firstOrNull { it.name == productName }

/**
 * A product bought for delivery, paid from the NPR wallet. The amounts the screen showed are estimates; the server
 * prices the order from the live rate and the product's charges.
 */
internal suspend fun BullionViewModel.placeBullionOrder(
    productName: String, grams: Double, address: String, orderType: String, paymentMethod: String
): Result<String> {
    // A product that is not in the catalogue fails before the online check.
    val product = catalogueItem(productName) ?: return Result.failure(Exception("$productName is not in the catalogue."))
    if (!requireOnlineForSecureAction()) return Result.failure(Exception("You are offline."))
    // The grams are turned into a whole count of the product's unit weight, rounded, and never
    // less than 1. For a 10 g product, 25 g gives 2.5, which rounds to 3, and 4 g gives 0.4, which
    // rounds to 0 and is raised to 1. A product with no positive weight always gives 1.
    val quantity = if (product.weightGrams > 0) maxOf(1, Math.round(grams / product.weightGrams).toInt()) else 1
    // The basis also covers the order type and payment method, so changing either one produces a
    // different key.
    val basis = listOf(product.id, quantity.toString(), address, orderType, paymentMethod)
    return withContext(Dispatchers.IO) {
        try {
            // A blank address is sent as null.
            val result = repository.createBullionPurchaseCallable(product.id, quantity, address.ifBlank { null }, idempotencyKeyFor("BULLION_ORDER", basis))
            clearIdempotencyKey("BULLION_ORDER", basis)
            AnalyticsLogger.trackBullionOrderCreated(result.transactionId, result.grossAmount, quantity.toDouble())
            Result.success("Order placed: $quantity x $productName for Rs. ${"%,.2f".format(result.grossAmount)}. Track it in My Orders.")
        } catch (e: Exception) {
            Log.e("BViewModel", "submitBullionOrder failed", e)
            Result.failure(e)
        }
    }
}

/** Held metal delivered as a product; the handling and delivery charges are paid in NPR. */
internal suspend fun BullionViewModel.placeRedemptionOrder(productName: String, metalType: String, grams: Double, address: String): Result<String> {
    val product = catalogueItem(productName) ?: return Result.failure(Exception("$productName is not in the catalogue."))
    if (!requireOnlineForSecureAction()) return Result.failure(Exception("You are offline."))
    // The grams are keyed in their Double text form, so 5.0 and 5.00 produce the same basis.
    val basis = listOf(product.id, metalType, grams.toString(), address)
    return withContext(Dispatchers.IO) {
        try {
            val result = repository.redeemPhysicalMetalCallable(product.id, metalType, grams, address.ifBlank { null }, idempotencyKeyFor("REDEMPTION", basis))
            clearIdempotencyKey("REDEMPTION", basis)
            // The metal name comes from metalOf on the requested metal type, so "silver" prints as
            // "Silver". The grams and charges come from the server's result.
            Result.success("Redemption requested: %.4f g of %s as %s (charges Rs. %,.2f).".format(result.grams, metalName(metalOf(metalType)), productName, result.feeAmount))
        } catch (e: Exception) {
            Log.e("BViewModel", "submitRedemptionOrder failed", e)
            Result.failure(e)
        }
    }
}
