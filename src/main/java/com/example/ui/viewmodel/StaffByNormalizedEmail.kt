/*
 * Queries staff by the normalizedEmail field and returns the first match.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * The string is compared as passed, with no further normalization; a failed query throws from
 * await, and no match returns null.
 */
private suspend fun staffByNormalizedEmail(db: FirebaseFirestore, normalizedEmail: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("normalizedEmail", normalizedEmail).limit(1).get().await().documents.firstOrNull()
