/*
 * Draw callback that fills the whole canvas with LuxuryGold at 20% alpha when productType is
 * exactly "GOLD". The check is case-sensitive, and any other value gets solid BorderGray.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope

import com.example.data.model.InventoryItem
import com.example.ui.theme.BorderGray
import com.example.ui.theme.LuxuryGold

internal class AdminBullionProductBackground(val item: InventoryItem) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawRect(color = if (item.productType == "GOLD") LuxuryGold.copy(alpha = 0.20000000298023224f) else BorderGray, size = drawScope.size)
    }
}
