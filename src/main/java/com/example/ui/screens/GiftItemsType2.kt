/*
 * Gives contentType applied to items[index] for an index; null results pass through, and bad
 * indexes throw.
 */
package com.example.ui.screens

import com.example.data.model.GiftItem

class GiftItemsType2(
    private val contentType: (item: GiftItem) -> Any?,
    private val items: List<GiftItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
