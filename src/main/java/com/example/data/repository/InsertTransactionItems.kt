/*
 * Inserts transaction items one by one through bullionDao, following list order.
 */
package com.example.data.repository

import com.example.data.model.TransactionItem

suspend fun BullionRepository.insertTransactionItems(list: List<TransactionItem>) {
    list.forEach { bullionDao.insertTransaction(it) }
}
