/*
 * Saves each transaction in the list with its own suspending DAO insert, in list order, so an
 * empty list writes nothing.
 */
package com.example.ui.viewmodel

import com.example.data.model.TransactionItem

class AdminSyncTransactions(
    private val list: List<TransactionItem>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        list.forEach {
            model.repository.bullionDao.insertTransaction(it)
        }
    }
}
