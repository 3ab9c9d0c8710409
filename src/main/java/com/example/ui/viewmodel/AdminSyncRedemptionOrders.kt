/*
 * Inserts redemption orders into the local database one at a time with a separate DAO call each,
 * following list order.
 */
package com.example.ui.viewmodel

import com.example.data.model.RedemptionOrder

class AdminSyncRedemptionOrders(
    private val list: List<RedemptionOrder>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        // An exception from any insert stops the loop, so the orders after it stay unsaved.
        list.forEach {
            model.repository.bullionDao.insertRedemptionOrder(it)
        }
    }
}
