/*
 * Diagnostic check of whether any users document stores phoneNumber exactly equal to the
 * normalized phone, fetching at most one.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun diagnosticUserPhoneQuery(baseDb: FirebaseFirestore, normalizedPhone: String): Boolean {
    val byPhone9 = !baseDb.collection("users")
        .whereEqualTo("phoneNumber", normalizedPhone)
        .limit(1)
        .get()
        .await()
        .isEmpty
    return byPhone9
}
