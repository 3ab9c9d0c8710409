/*
 * Turns a failed user-profile flow into a logged error and one empty list emitted to the
 * collector.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector

internal class AllUsersErrorHandler {
    suspend fun invoke(collector: FlowCollector<List<UserProfile>>, e: Throwable) {
        Log.e("BViewModel", "allUsers flow exception", e)
        collector.emit(emptyList())
    }
}
