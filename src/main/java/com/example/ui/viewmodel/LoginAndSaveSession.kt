/*
 * Records a login for a phone number. A phone that is blank after trimming ends the call before
 * anything else runs. Otherwise it requests Firebase anonymous sign-in if no user is signed in. It
 * then creates a profile with a hashed password for an unknown phone, or re-hashes the password of
 * an existing one. Last, it publishes the phone as the logged-in user and saves it in private
 * shared preferences.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context

internal suspend fun BullionViewModel.loginAndSaveSession(phone: String, passwordCreated: String, fullName: String, email: String) {
        val cleanPhone = phone.trim()
        if (cleanPhone.isEmpty()) return
        // Any exception from Firebase is swallowed, so the profile and session steps still run.
        // The sign-in task is started but not awaited.
        try { val auth = com.google.firebase.auth.FirebaseAuth.getInstance(); if (auth.currentUser == null) { auth.signInAnonymously() } } catch (e: Exception) {}
        val existingProfile = repository.getUserProfileDirect(cleanPhone)
        if (existingProfile == null) {
            // Create a fresh profile for an unknown phone number
            repository.insertUserProfile(
                com.example.data.model.UserProfile(
                    phoneNumber = cleanPhone,
                    password = com.example.util.PasswordHasher.hash(passwordCreated),
                    fullName = fullName.ifEmpty { "Guest User" },
                    email = email.ifEmpty { "guest.user@mail.example" },
                    "", "", "NOT_SUBMITTED", 0.0, 0.0, 0.0, 0.0, false,
                    "", "", "", "", "", "", 0.0, 0.0, 0.0
                )
            )
        } else {
            // Store the new password (its hash) whenever one was given
            if (passwordCreated.isNotEmpty()) {
                // An empty password leaves the stored hash as it is.
                repository.updateUserProfile(existingProfile.copy(password = com.example.util.PasswordHasher.hash(passwordCreated)))
            }
        }
        // The in-memory session is set before the preference write, and apply() writes to disk in
        // the background.
        _loggedInUserPhone.value = cleanPhone
        val prefs = getApplication<Application>().getSharedPreferences("merogold_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("session_phone", cleanPhone).apply()
    }
