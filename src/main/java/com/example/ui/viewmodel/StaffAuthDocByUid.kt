/*
 * Fetches the one staff_auth document keyed directly by auth UID.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * A missing document still yields a snapshot, whose exists() is false; a failed fetch throws from
 * await.
 */
private suspend fun staffAuthDocByUid(db: FirebaseFirestore, authUid: String): DocumentSnapshot =
    db.collection("staff_auth").document(authUid).get().await()
