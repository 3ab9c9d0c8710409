/*
 * Fetches the single support-contact configuration document from Firestore and copies its string
 * fields into Compose state owned by the caller, raising a busy flag for the length of the fetch
 * so the UI can show progress.
 */
package com.example.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.tasks.await

suspend fun loadSupportContact(db: FirebaseFirestore, isFetchingSupport: MutableState<Boolean>, supportWhatsApp: MutableState<String>, supportEmail: MutableState<String>, supportPhone: MutableState<String>, supportHours: MutableState<String>, supportEmergency: MutableState<String>, supportAppMessage: MutableState<String>) {
    try {
        isFetchingSupport.value = true
        val snapshot = db.collection("system_configuration").document("support_contact").get().await()
        // When the document does not exist nothing is assigned, so every state keeps whatever it
        // held before.
        if (snapshot.exists()) {
            // Missing fields keep their current values
            supportWhatsApp.value = snapshot.getString("whatsApp") ?: supportWhatsApp.value
            supportEmail.value = snapshot.getString("email") ?: supportEmail.value
            supportPhone.value = snapshot.getString("phone") ?: supportPhone.value
            supportHours.value = snapshot.getString("hours") ?: supportHours.value
            supportEmergency.value = snapshot.getString("emergency") ?: supportEmergency.value
            supportAppMessage.value = snapshot.getString("appMessage") ?: supportAppMessage.value
        }
    } catch (e: Exception) {
        // Failures are only logged, and no state is reset.
        Log.e("AdminSettings", "Error loading support: ${e.message}")
    } finally {
        // Runs on success and on failure alike, so the busy flag cannot stay set.
        isFetchingSupport.value = false
    }
}
