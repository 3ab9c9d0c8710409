/*
 * Reads the staff document whose document ID is the auth UID.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Unlike the field queries, this never returns null; use exists() to detect a missing document.
 */
private suspend fun staffDocByUid(db: FirebaseFirestore, authUid: String): DocumentSnapshot =
    db.collection("staff").document(authUid).get().await()
