/*
 * Diagnostic check of whether a users document exists under the normalized phone as its id; read
 * errors propagate.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun diagnosticUserDocumentExists(baseDb: FirebaseFirestore, normalizedPhone: String): Boolean {
    return baseDb.collection("users")
        .document(normalizedPhone)
        .get()
        .await()
        .exists()
}
