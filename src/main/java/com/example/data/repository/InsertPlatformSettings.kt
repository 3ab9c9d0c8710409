/*
 * Hands one platform settings object straight to bullionDao for insertion.
 */
package com.example.data.repository

import com.example.data.model.PlatformSettings

suspend fun BullionRepository.insertPlatformSettings(settings: PlatformSettings) {
    bullionDao.insertPlatformSettings(settings)
}
