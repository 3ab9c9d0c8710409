/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.example.ui.screens

class WithdrawalItemsKeyLambda<TransactionItem>(
    private val key: (TransactionItem) -> Any,
    private val items: List<TransactionItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
