/*
 * Like the plain phone query, but it matches phoneNumber values stored as +977 followed by the
 * normalized digits.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun diagnosticUserPhoneQueryWithPrefix(baseDb: FirebaseFirestore, normalizedPhone: String): Boolean {
    val byPhone13 = !baseDb.collection("users")
        .whereEqualTo("phoneNumber", "+977$normalizedPhone")
        .limit(1)
        .get()
        .await()
        .isEmpty
    return byPhone13
}
