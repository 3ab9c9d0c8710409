/*
 * Looks up the first staff document whose authUid field equals the given UID.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Returns null when nothing matches; limit(1) keeps the fetch to a single result.
 */
private suspend fun staffByAuthUid(db: FirebaseFirestore, authUid: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("authUid", authUid).limit(1).get().await().documents.firstOrNull()
