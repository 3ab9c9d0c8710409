/*
 * Records this device under the user's phone-keyed Firestore document. It reads the device
 * document first. If a token is given, it merges the token into the user document. It then either
 * refreshes the login fields of an existing device or creates a full device record marked trusted.
 * Once the device write succeeds, the timestamp goes into a view model field and into shared
 * preferences. Any exception is logged and swallowed, so callers get no failure signal.
 */
package com.example.ui.viewmodel

import android.content.Context
import android.os.Build
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

internal suspend fun BullionViewModel.registerDevice(
    phone: String,
    deviceId: String,
    fcmToken: String?
) {
    try {
        val firestore = FirebaseFirestore.getInstance()
        val deviceRef = firestore.collection("users")
            .document(phone)
            .collection("devices")
            .document(deviceId)

        // The read runs before any write, so exists() shows the state from before this call.
        val snapshot = deviceRef.get().await()
        val currentTime = System.currentTimeMillis()
        val appVersion = try {
            val pInfo = getApplication<android.app.Application>().packageManager.getPackageInfo(
                getApplication<android.app.Application>().packageName, 0
            )
            // Falls back to "1.0.0" when versionName is null or the lookup throws.
            pInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }

        val updateUpdates = mutableMapOf<String, Any>(
            "lastLoginAt" to currentTime,
            "lastActiveAt" to currentTime,
            "appVersion" to appVersion
        )
        if (fcmToken != null) {
            updateUpdates["fcmToken"] = fcmToken
            // A failure here is caught on its own, so the device update still runs.
            try {
                val tokenUpdates = mapOf(
                    "fcmToken" to fcmToken,
                    "fcmTokens" to FieldValue.arrayUnion(fcmToken),
                    "lastFcmTokenUpdatedAt" to currentTime
                )
                firestore.collection("users").document(phone).set(tokenUpdates, SetOptions.merge()).await()
                android.util.Log.d("DeviceRecognition", "Saved FCM token on user doc users/$phone")
            } catch (e: Exception) {
                android.util.Log.e("DeviceRecognition", "Failed to save FCM token on user doc users/$phone", e)
            }
        }

        // update() leaves other fields, such as createdAt and isTrusted, as they are. A null token
        // never overwrites the stored one, because fcmToken is only added when it is non-null.
        if (snapshot.exists()) {
            // Update existing device session info
            deviceRef.update(updateUpdates).await()
            android.util.Log.d("DeviceRecognition", "Updated existing device document: $deviceId")
        } else {
            // Device not known yet: register it as trusted.
            val deviceMetadataMap = mapOf(
                "deviceId" to deviceId,
                "deviceName" to "${Build.MANUFACTURER} ${Build.MODEL}",
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "androidVersion" to Build.VERSION.RELEASE,
                "appVersion" to appVersion,
                "lastLoginAt" to currentTime,
                "lastActiveAt" to currentTime,
                "createdAt" to currentTime,
                "fcmToken" to fcmToken,
                "isTrusted" to true
            )
            // set() without merge replaces the whole document, and a null fcmToken is stored as
            // null.
            deviceRef.set(deviceMetadataMap).await()
            android.util.Log.d("DeviceRecognition", "Created new trusted device document: $deviceId")
        }

        // Reached only after the device write succeeds, since a throw jumps to the catch block.
        lastActiveAtFirestoreUpdate = currentTime
        // Remember the last active time in preferences
        getApplication<android.app.Application>().getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE)
            .edit()
            .putLong("last_active_time", currentTime)
            .apply()

    } catch (e: Exception) {
        android.util.Log.e("DeviceRecognition", "Error registering device in firestore", e)
    }
}
