/*
 * Builds one bullion inventory row for a lazy list as a white card with a gray border and rounded
 * corners. The product is taken by index from the list given at construction and matched to one
 * metal price. Its weight, that price, the premium and the refining charge give a total value.
 * That total is passed, with the callbacks and the three MutableState slots, to
 * AdminBullionProductsCardContent, which is invoked inside the card's content scope.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

/**
 * The three MutableState slots are passed through unchanged, so any writes made further down reach
 * whoever else holds the same state.
 */
class AdminBullionProductsItemContent(
    private val items: List<InventoryItem>,
    private val prices: List<MetalPrice>,
    private val onLogAuditAction: (String, String, String, String) -> Unit,
    private val onUpdateCustomInventoryItem: (InventoryItem) -> Unit,
    private val productToUploadImage: MutableState<InventoryItem?>,
    private val productToEdit: MutableState<InventoryItem?>,
    private val productToDelete: MutableState<InventoryItem?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within the list, or this lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // Gold products are priced from the 24K rate, everything else from fine silver
        val livePrice = prices.firstOrNull {
            // The match is exact and case-sensitive, so any product type other than exactly
            // "GOLD", including "gold", uses the silver price.
            it.id == (if (item.productType == "GOLD") "GOLD_24K" else "SILVER_999")
        }
        // If no price with that id exists, the base price is 0.0, and the total falls back to
        // premium plus refining charge.
        val basePrice = livePrice?.effectiveBuyPricePerGram() ?: 0.0
        // For example, 10 g at 15000 per gram, with a premium of 500 and a refining charge of 200,
        // gives 150000 + 500 + 200 = 150700.
        val totalCalculatedValue = item.weightGrams * basePrice + item.premiumNpr + item.refiningChargeNpr
        val cardColors = CardDefaults.cardColors(
            containerColor = pureWhite
        )
        val cardBorder = BorderStroke(1.dp, borderGray)
        val cardShape = RoundedCornerShape(10.dp)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            border = cardBorder
        ) {
            AdminBullionProductsCardContent(
                item,
                totalCalculatedValue,
                onLogAuditAction,
                onUpdateCustomInventoryItem,
                productToUploadImage,
                productToEdit,
                productToDelete
            ).invoke(this)
        }
    }
}
