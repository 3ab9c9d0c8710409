/*
 * Inserts redemption orders one by one through bullionDao; an empty list makes no calls.
 */
package com.example.data.repository

import com.example.data.model.RedemptionOrder

suspend fun BullionRepository.insertRedemptionOrders(list: List<RedemptionOrder>) {
    list.forEach { bullionDao.insertRedemptionOrder(it) }
}
