/*
 * Maps a list index to the content type the given selector returns for that order.
 */
package com.example.ui.screens

import com.example.data.model.RedemptionOrder

class AdminOrderItemsContentType(private val contentType: (RedemptionOrder) -> Any?, private val items: List<RedemptionOrder>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
