/*
 * Fills nine caller-owned Compose string states from one company profile document in Firestore.
 * The fetching flag is raised before the read and cleared in finally, so it drops even on error;
 * errors are only logged and earlier values stay.
 */
package com.example.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun loadPlatformProfile(
    db: FirebaseFirestore,
    isFetchingProfile: MutableState<Boolean>,
    profileCompanyName: MutableState<String>,
    profileBrandName: MutableState<String>,
    profileTagline: MutableState<String>,
    profileWebsite: MutableState<String>,
    profileSupportEmail: MutableState<String>,
    profileSupportPhone: MutableState<String>,
    profileOfficeAddress: MutableState<String>,
    profilePanVat: MutableState<String>,
    profileRegNumber: MutableState<String>
) {
    try {
        isFetchingProfile.value = true
        // The collection and document id are fixed, so every call reads the same profile.
        val snapshot = db.collection("company_profile").document("DEFAULT_PROFILE").get().await()
        if (snapshot.exists()) {
            // Each field falls back to its current state value when absent or not a string, so a
            // partial document updates only what it holds; e.g. a document with just companyName
            // changes one state out of nine.
            profileCompanyName.value = snapshot.getString("companyName") ?: profileCompanyName.value
            profileBrandName.value = snapshot.getString("brandName") ?: profileBrandName.value
            profileTagline.value = snapshot.getString("tagline") ?: profileTagline.value
            profileWebsite.value = snapshot.getString("website") ?: profileWebsite.value
            profileSupportEmail.value = snapshot.getString("supportEmail") ?: profileSupportEmail.value
            profileSupportPhone.value = snapshot.getString("supportPhone") ?: profileSupportPhone.value
            profileOfficeAddress.value = snapshot.getString("officeAddress") ?: profileOfficeAddress.value
            profilePanVat.value = snapshot.getString("panVat") ?: profilePanVat.value
            profileRegNumber.value = snapshot.getString("regNumber") ?: profileRegNumber.value
        }
    } catch (e: Exception) {
        Log.e("AdminSettings", "Error loading profile: ${e.message}")
    } finally {
        isFetchingProfile.value = false
    }
}
