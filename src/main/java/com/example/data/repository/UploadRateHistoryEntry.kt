/*
 * Writes a rate history entry to two Firestore collections under one shared document ID, logging
 * failures instead of throwing.
 */
package com.example.data.repository

import android.util.Log

import com.example.data.model.RateHistoryEntry

import kotlinx.coroutines.tasks.await

suspend fun BullionRepository.uploadRateHistoryEntry(synced: RateHistoryEntry) {
    try {
        // An empty historyId gets a generated ID: RH_, the current millis, then a random 1000–9999
        // suffix.
        val docId = synced.historyId.ifEmpty { "RH_${System.currentTimeMillis()}_${(1000..9999).random()}" }
        firestore.collection("rateHistory").document(docId).set(synced).await()
        // This write waits for the first one to finish, so a failure in the first write skips it.
        firestore.collection("rate_history").document(docId).set(synced).await()
    } catch (e: Exception) {
        Log.e("BRepository", "Cloud upload error insertRateHistoryEntry", e)
    }
}
