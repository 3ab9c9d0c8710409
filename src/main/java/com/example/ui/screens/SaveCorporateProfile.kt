/*
 * Saves the corporate profile held in Compose state to Firestore, then records the change in an
 * audit trail and reports the outcome with a toast. The profile document is overwritten first, an
 * audit entry is appended next, and the optional view model logs last. Each await suspends until
 * its write completes, so a failure skips the later steps.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.tasks.await

suspend fun saveCorporateProfile(currentAdminName: String, db: FirebaseFirestore, viewModel: BullionViewModel?, context: Context, profileCompanyName: MutableState<String>, profileBrandName: MutableState<String>, profileTagline: MutableState<String>, profileWebsite: MutableState<String>, profileSupportEmail: MutableState<String>, profileSupportPhone: MutableState<String>, profileOfficeAddress: MutableState<String>, profilePanVat: MutableState<String>, profileRegNumber: MutableState<String>) {
    try {
        // Values are read once, when the map is built, and updatedAt is set by the server rather
        // than the device clock.
        val profileData = hashMapOf(
            "companyName" to profileCompanyName.value,
            "brandName" to profileBrandName.value,
            "tagline" to profileTagline.value,
            "website" to profileWebsite.value,
            "supportEmail" to profileSupportEmail.value,
            "supportPhone" to profileSupportPhone.value,
            "officeAddress" to profileOfficeAddress.value,
            "panVat" to profilePanVat.value,
            "regNumber" to profileRegNumber.value,
            "updatedAt" to FieldValue.serverTimestamp(),
            "updatedBy" to currentAdminName
        )

        // 1. Write the profile document
        db.collection("company_profile").document("DEFAULT_PROFILE").set(profileData).await()

        // 2. Record the change in the audit log
        val auditPayload = hashMapOf(
            "adminName" to currentAdminName,
            "action" to "Updated Corporate Profile",
            "details" to "Set Brand Name to ${profileBrandName.value}, Reg: ${profileRegNumber.value}",
            "timestamp" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp(),
            "updatedBy" to currentAdminName
        )
        // add creates a new document with a generated ID, so each save leaves its own entry.
        db.collection("auditLogs").add(auditPayload).await()

        // Skipped when no view model is passed.
        viewModel?.logAuditAction(
            currentAdminName,
            "Updated Company Profile settings",
            "Old profile config",
            "Brand: ${profileBrandName.value}"
        )
        Toast.makeText(context, "Corporate profile successfully written and audited!", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // If the profile write succeeded but the audit write failed, the profile stays saved
        // without its log entry.
        Toast.makeText(context, "Firestore failure: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
