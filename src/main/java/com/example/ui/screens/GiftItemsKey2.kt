/*
 * Maps an index to whatever key returns for items[index]; an index outside the list throws.
 */
package com.example.ui.screens

import com.example.data.model.GiftItem

class GiftItemsKey2(
    private val key: (item: GiftItem) -> Any,
    private val items: List<GiftItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
