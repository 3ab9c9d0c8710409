/*
 * Turns a list index into a key by applying key to items[index]; out-of-range indexes throw.
 */
package com.example.ui.screens

import com.example.data.model.GiftItem

class GiftItemsKey1(
    private val key: (item: GiftItem) -> Any,
    private val items: List<GiftItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
