package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Saves the six support-contact text fields from Compose state into one configuration document,
 * stamped with the server time and the admin's name. It then logs the change to the Firestore
 * audit collection and through the view model. Each await must finish before the next step starts,
 * and an exception at any point jumps to the failure toast, leaving earlier writes in place.
 */
suspend fun saveSupportChannels(
    currentAdminName: String, db: FirebaseFirestore, viewModel: BullionViewModel?,
    context: Context,
    supportWhatsApp: MutableState<String>,
    supportEmail: MutableState<String>,
    supportPhone: MutableState<String>,
    supportHours: MutableState<String>,
    supportEmergency: MutableState<String>,
    supportAppMessage: MutableState<String>
) {
    try {
        val supportDoc = hashMapOf(
            "whatsApp" to supportWhatsApp.value,
            "email" to supportEmail.value,
            "phone" to supportPhone.value,
            "hours" to supportHours.value,
            "emergency" to supportEmergency.value,
            "appMessage" to supportAppMessage.value,
            "updatedAt" to com.google.firebase.firestore.FieldValue.serverTimestamp(),
            "updatedBy" to currentAdminName
        )
        // With no merge option, this replaces the whole support_contact document, so any field
        // missing from supportDoc is dropped.
        db.collection("system_configuration").document("support_contact").set(supportDoc).await()

        db.collection("auditLogs").add(
            hashMapOf(
                "adminName" to currentAdminName,
                "action" to "Updated Support Channels",
                "details" to "Set WhatsApp to ${supportWhatsApp.value}",
                "timestamp" to com.google.firebase.firestore.FieldValue.serverTimestamp()
            )
        ).await()
        // Passes the WhatsApp value as the logged new value, and does nothing when the view model
        // is null.
        viewModel?.logAuditAction(
            currentAdminName,
            "Modified Customer Help-Desk connections",
            "Emergency Hotline Update",
            supportWhatsApp.value
        )
        Toast.makeText(
            context,
            "Support hotline and greeting parameters updated!",
            Toast.LENGTH_SHORT
        ).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Firestore failure: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
