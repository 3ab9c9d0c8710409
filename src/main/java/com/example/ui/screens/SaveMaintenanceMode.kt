/*
 * Saves the maintenance-mode toggle to the shared configuration document, records the change in
 * two audit trails, then shows a toast with the result. Each await suspends until Firestore
 * finishes, so a failure in any step skips every step after it.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun saveMaintenanceMode(
    checked: Boolean, db: FirebaseFirestore, currentAdminName: String, viewModel: BullionViewModel?,
    context: Context,
    configMaintenanceMode: MutableState<Boolean>,
    configRegistrationEnabled: MutableState<Boolean>
) {
    try {
        // Set before the write so the UI shows the toggle at once; the catch block does not
        // restore the old value.
        configMaintenanceMode.value = checked
        // With merge, other fields of app_config are kept, and the registration flag is sent again
        // from its current state.
        db.collection("system_configuration").document("app_config").set(
            hashMapOf(
                "maintenanceMode" to checked,
                "registrationEnabled" to configRegistrationEnabled.value
            ),
            com.google.firebase.firestore.SetOptions.merge()
        ).await()
        db.collection("auditLogs").add(
            hashMapOf(
                "adminName" to currentAdminName,
                "action" to "Changed Maintenance Mode",
                "details" to "Set to $checked",
                "timestamp" to com.google.firebase.firestore.FieldValue.serverTimestamp()
            )
        ).await()
        viewModel?.logAuditAction(
            currentAdminName,
            "Toggled Maintenance Mode Flag",
            "Mode",
            checked.toString()
        )
        Toast.makeText(context, "Maintenance mode written and synced!", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Failure: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
