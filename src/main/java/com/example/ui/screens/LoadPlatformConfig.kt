/*
 * Reads one Firestore settings document into caller-owned Compose state, raising the fetching flag
 * for the duration of the read; failures are logged, not thrown.
 */
package com.example.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun loadPlatformConfig(
    db: FirebaseFirestore,
    isFetchingConfig: MutableState<Boolean>,
    configMaintenanceMode: MutableState<Boolean>,
    configRegistrationEnabled: MutableState<Boolean>
) {
    try {
        isFetchingConfig.value = true
        val snapshot = db.collection("system_configuration").document("app_config").get().await()
        if (snapshot.exists()) {
            // A missing or non-boolean field gives null, so the flag keeps its prior value; a
            // missing document changes neither flag.
            configMaintenanceMode.value = snapshot.getBoolean("maintenanceMode") ?: configMaintenanceMode.value
            configRegistrationEnabled.value = snapshot.getBoolean("registrationEnabled") ?: configRegistrationEnabled.value
        }
    } catch (e: Exception) {
        Log.e("AdminSettings", "Error loading config: ${e.message}")
    } finally {
        isFetchingConfig.value = false
    }
}
