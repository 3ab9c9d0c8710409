/*
 * Inserts vault items one DAO call per item; if an insert throws, the remaining items are not
 * written.
 */
package com.example.ui.viewmodel

import com.example.data.model.VaultItem

class AdminSyncVaultItems(
    private val list: List<VaultItem>,
    private val model: BullionViewModel
) {
    suspend operator fun invoke() {
        list.forEach {
            model.repository.bullionDao.insertVaultItem(it)
        }
    }
}
