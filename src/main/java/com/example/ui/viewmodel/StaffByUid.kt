/*
 * Finds the first staff document whose uid field holds the given auth UID.
 */
package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Null means no match; Firestore errors surface as exceptions from await.
 */
private suspend fun staffByUid(db: FirebaseFirestore, authUid: String): DocumentSnapshot? =
    db.collection("staff").whereEqualTo("uid", authUid).limit(1).get().await().documents.firstOrNull()
