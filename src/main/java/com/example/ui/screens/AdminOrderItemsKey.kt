/*
 * Maps a list index to the key the given selector returns for that order.
 */
package com.example.ui.screens

import com.example.data.model.RedemptionOrder

class AdminOrderItemsKey(private val key: (RedemptionOrder) -> Any, private val items: List<RedemptionOrder>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
