/*
 * Maps an index to the key that its item in items produces.
 */
package com.example.ui.screens

class VaultItemsKeyLambda<VaultItem>(
    private val key: (VaultItem) -> Any,
    private val items: List<VaultItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
