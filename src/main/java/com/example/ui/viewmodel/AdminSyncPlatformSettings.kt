/*
 * Saves a single platform settings object through the repository's DAO; the call suspends until
 * that insert returns.
 */
package com.example.ui.viewmodel

import com.example.data.model.PlatformSettings

class AdminSyncPlatformSettings(
    private val model: BullionViewModel,
    private val settings: PlatformSettings
) {
    suspend operator fun invoke() {
        model.repository.bullionDao.insertPlatformSettings(settings)
    }
}
