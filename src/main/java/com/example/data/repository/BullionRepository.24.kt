package com.example.data.repository

import com.example.data.db.BullionDao
import com.example.data.model.InventoryItem
import com.example.data.model.PlatformSettings
import com.example.data.model.RewardHistoryEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BullionRepository(
    private val bullionDao: BullionDao,
    private val scope: CoroutineScope
) {
    /**
     * Local delete runs first and the call returns without waiting for the cloud delete; a cloud
     * failure is only logged, so the local row stays gone either way.
     */
    suspend fun deleteInventoryItem(item: InventoryItem) {
        bullionDao.deleteInventoryItem(item)
        scope.launch {
            try {
                getFirestore().collection("inventory").document(item.id).delete().await()
            } catch (e: Exception) { android.util.Log.e("BRepository", "Cloud delete error deleteInventoryItem", e) }
        }
    }

    suspend fun insertRewardHistory(entry: RewardHistoryEntry) {
        bullionDao.insertRewardHistory(entry)
    }

    suspend fun clearAllRewardHistory() {
        bullionDao.clearAllRewardHistory()
    }

    /**
     * The same synced object is written locally and uploaded, so both copies match. All settings
     * share the one document, DEFAULT_CONFIG.
     */
    suspend fun updatePlatformSettings(settings: PlatformSettings) {
        val syncedSettings = settings.syncFields()
        bullionDao.insertPlatformSettings(syncedSettings)
        scope.launch {
            try {
                getFirestore().collection("settings").document("DEFAULT_CONFIG").set(syncedSettings).await()
            } catch (e: Exception) { android.util.Log.e("BRepository", "Cloud upload error updatePlatformSettings", e) }
        }
    }

    /**
     * A local row always wins. The cloud is read only when none exists, and any cloud error yields
     * null.
     */
    suspend fun getPlatformSettingsDirect(): PlatformSettings? {
        val local = bullionDao.getPlatformSettingsDirect()
        if (local != null) return local.syncFields()

        // Try to pull from cloud if local is actually empty
        try {
            val snapshot = getFirestore().collection("settings").document("DEFAULT_CONFIG").get().await()
            if (snapshot.exists()) {
                val cloudSettings = snapshot.toObject(PlatformSettings::class.java)?.syncFields()
                if (cloudSettings != null) {
                    // Cache the cloud copy so later calls are served locally.
                    bullionDao.insertPlatformSettings(cloudSettings)
                    return cloudSettings
                }
            }
        } catch (e: Exception) { /* ignore cloud failure for meta config */ }
        return null
    }

    suspend fun uploadPdfReceipt(fileName: String, fileBytes: ByteArray): String {
        return uploadFile("receipts/$fileName", fileBytes)
    }

    suspend fun uploadFile(path: String, bytes: ByteArray): String {
        android.util.Log.i("BRepository", "Upload Started")
        return try {
            val storage = com.google.firebase.storage.FirebaseStorage.getInstance("gs://bullion-storage.example")
            val ref = storage.reference.child(path)            
            ref.putBytes(bytes).await()
            
            // A metadata read confirms the object exists before a URL is handed out.
            val metadata = ref.metadata.await()
            if (metadata == null) throw Exception("File verification failed. Metadata is null.")
            
            val downloadUrl = ref.downloadUrl.await()
            android.util.Log.i("BRepository", "Upload Success")
            downloadUrl.toString()
        } catch (e: Exception) {
            android.util.Log.e("BRepository", "Upload Failed", e)
            throw e
        }
    }

}
