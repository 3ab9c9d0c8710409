/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package com.example.ui.screens

class VaultItemsContentTypeLambda<VaultItem>(
    private val contentType: (VaultItem) -> Any?,
    private val items: List<VaultItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
