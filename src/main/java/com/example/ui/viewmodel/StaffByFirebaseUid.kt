/*
 * Looks up one staff document by its firebaseUid field.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * If several documents share the UID, this query does not define which one comes back; none gives
 * null.
 */
private suspend fun staffByFirebaseUid(db: FirebaseFirestore, authUid: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("firebaseUid", authUid).limit(1).get().await().documents.firstOrNull()
