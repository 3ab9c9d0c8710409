package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Does the same for the registration flag: it updates local state, merges both flags into
 * app_config, adds an audit log entry, calls the view model's audit logger and shows a toast. An
 * exception from any awaited Firestore call skips the later steps and shows its message.
 */
suspend fun saveRegistrationSettings(
    checked: Boolean, db: FirebaseFirestore, currentAdminName: String, viewModel: BullionViewModel?,
    context: Context,
    configRegistrationEnabled: MutableState<Boolean>,
    configMaintenanceMode: MutableState<Boolean>
) {
    try {
        configRegistrationEnabled.value = checked
        // Maintenance mode is copied from its current state so that both flags are written to the
        // document together.
        db.collection("system_configuration").document("app_config").set(
            hashMapOf(
                "maintenanceMode" to configMaintenanceMode.value,
                "registrationEnabled" to checked
            ),
            com.google.firebase.firestore.SetOptions.merge()
        ).await()
        db.collection("auditLogs").add(
            hashMapOf(
                "adminName" to currentAdminName,
                "action" to "Changed Registration Availability",
                "details" to "Set to $checked",
                "timestamp" to com.google.firebase.firestore.FieldValue.serverTimestamp()
            )
        ).await()
        // This whole call is skipped when the view model is null.
        viewModel?.logAuditAction(
            currentAdminName,
            "Modified Registration Flag",
            "Status",
            checked.toString()
        )
        Toast.makeText(context, "Registration settings updated!", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Failure: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
