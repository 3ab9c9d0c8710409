/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package com.example.ui.screens

class WithdrawalItemsContentTypeLambda<TransactionItem>(
    private val contentType: (TransactionItem) -> Any?,
    private val items: List<TransactionItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
