/*
 * Maps an index to the content type returned for items[index]; a null result is passed on
 * unchanged.
 */
package com.example.ui.screens

import com.example.data.model.GiftItem

class GiftItemsType1(
    private val contentType: (item: GiftItem) -> Any?,
    private val items: List<GiftItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
