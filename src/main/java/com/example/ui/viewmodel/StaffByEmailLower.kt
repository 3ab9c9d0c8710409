/*
 * Finds a staff document whose emailLower field equals the given email.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * No lowercasing happens here; the value is compared as passed, and an empty result yields null.
 */
private suspend fun staffByEmailLower(db: FirebaseFirestore, normalizedEmail: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("emailLower", normalizedEmail).limit(1).get().await().documents.firstOrNull()
