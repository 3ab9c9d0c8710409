package com.example.ui.viewmodel

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

// Local function for loginAdminWithEmailAndPassword to look up staff document by email.
private suspend fun findStaffDocByEmail(db: FirebaseFirestore, trimmedEmail: String): DocumentSnapshot? =
    db.collection("staff")
        .whereEqualTo("email", trimmedEmail)
        .limit(1L)
        .get()
        .await()
        .documents
        .firstOrNull()
