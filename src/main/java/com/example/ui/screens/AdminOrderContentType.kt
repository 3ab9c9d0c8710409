/*
 * Wraps a per-order content-type function as a lookup by list position; an index outside items
 * throws.
 */
package com.example.ui.screens

import com.example.data.model.RedemptionOrder

private class AdminOrderContentType(
    private val contentType: (RedemptionOrder) -> Any?,
    private val items: List<RedemptionOrder>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
