/*
 * Finds a staff document by exact match on its email field.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Matching is exact and case-sensitive, so the email must be passed in the stored form; no match
 * gives null.
 */
private suspend fun staffByEmail(db: FirebaseFirestore, normalizedEmail: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("email", normalizedEmail).limit(1).get().await().documents.firstOrNull()
