/*
 * Adapts a per-item key function into an index lookup over items.
 */
package com.example.ui.screens

@Suppress("UNCHECKED_CAST")
internal class BeneficiaryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
