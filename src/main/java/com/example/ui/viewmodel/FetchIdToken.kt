package com.example.ui.viewmodel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import kotlinx.coroutines.tasks.await

// Local function for loginWithPassword, fetching the current user's ID token without forcing a refresh.
internal suspend fun fetchIdToken(auth: FirebaseAuth): GetTokenResult? =
    auth.currentUser
        ?.getIdToken(false)
        ?.await()
