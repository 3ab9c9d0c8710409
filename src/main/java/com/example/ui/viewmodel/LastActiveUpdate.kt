/*
 * Records when a device was last active, at users/{phone}/devices/{deviceId} in Firestore, merging
 * so other device fields stay untouched and a missing document is created. Errors are logged, not
 * rethrown.
 */
package com.example.ui.viewmodel

import android.util.Log

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import kotlinx.coroutines.tasks.await

internal suspend fun lastActiveUpdate(phone: String, deviceId: String, now: Long) {
    try {
        val db = FirebaseFirestore.getInstance()
        // await suspends until the write finishes, so the debug log follows only a completed
        // write.
        db.collection("users").document(phone)
            .collection("devices").document(deviceId)
            .set(mapOf("lastActiveAt" to now), SetOptions.merge())
            .await()
        Log.d(
            "DeviceRecognition",
            "Upserted lastActiveAt to $now for device: $deviceId"
        )
    } catch (e: Exception) {
        Log.e("DeviceRecognition", "Error updating lastActiveAt in firestore", e)
    }
}
