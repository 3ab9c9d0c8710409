/*
 * Runs a suspend block in viewModelScope and logs any Exception it throws, tagged with the
 * collection name, instead of letting it propagate.
 */
package com.example.ui.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

fun BullionViewModel.launchAdminCacheWrite(collectionName: String, block: suspend () -> Unit) {
    viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            Log.e("AdminSync", "Non-fatal local cache write failed for $collectionName: ${e.message}", e)
        }
    }
}
